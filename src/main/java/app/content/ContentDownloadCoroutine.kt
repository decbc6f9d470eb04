package app.content

import http.HttpResponse
import ui.ViewUtils
import app.zallerex.FileDownloadTask

internal suspend fun startDownload(
    url: String?,
    downloader: ContentDownloadContext,
    request: ContentRequest,
    response: HttpResponse?
) {
    // An empty url falls back to the request's own message URL. Otherwise the response is saved
    // under url, whether or not it is null.
    when {
        ViewUtils.isEmptyUrl(url) -> {
            FileDownloadTask.downloadUrl(
                downloader.context, request.message.url
            )
        }
        else -> {
            FileDownloadTask.saveResponse(
                downloader.context, response, url
            )
        }
    }
}
