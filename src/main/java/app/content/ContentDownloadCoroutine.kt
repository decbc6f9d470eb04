/*
 * Starts a file download: when url is empty by ViewUtils.isEmptyUrl it fetches a calendar file
 * from the request's renviTro URL, otherwise it downloads from the HTTP response with url.
 */
package app.content

import app.http.HttpResponse
import util.ViewUtils
import app.zallerex.FileDownloadTask

internal suspend fun startDownload(
    url: String?,
    downloader: ContentDownloadContext,
    request: ContentRequest,
    response: HttpResponse?
) {
    when {
        ViewUtils.isEmptyUrl(url) -> {
            FileDownloadTask.downloadCalendarFile(
                downloader.appContext, request.renviTro.url
            )
        }
        else -> {
            FileDownloadTask.startResponseDownload(
                downloader.appContext, response, url
            )
        }
    }
}
