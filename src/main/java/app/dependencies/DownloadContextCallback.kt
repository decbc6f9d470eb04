package app.dependencies

import app.content.ContentDownloadContext
import app.content.ContentRequest

/** Starts a download for a content request; true when the download context took it. */
class DownloadContextCallback(private val downloadContext: ContentDownloadContext) : (ContentRequest) -> Boolean {
    override fun invoke(request: ContentRequest): Boolean = downloadContext.startDownload(request)
}
