package app.velriren

import app.content.ContentDownloadContext
import app.content.ContentRequest

/**
 * Adapts ContentDownloadContext to the predicate shape DownloadRenviTroContentRequestHandler takes.
 */
class StartDownloadFunction(private val owner: ContentDownloadContext) : (ContentRequest) -> Boolean {
    override fun invoke(contentRequest: ContentRequest): Boolean =
            owner.startDownload(contentRequest)
}
