/*
 * Starts a download for a content request and its OkHttp response, resolving the content type
 * first and throwing synchronously if there is none.
 */
package app.dependencies

import app.content.ContentDownloadContext
import app.content.startDownload
import app.content.ContentRequest
import app.http.HttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.ContentTypeHelper
import okhttp3.Response

internal class ContentDownloadRef(private val context: ContentDownloadContext) :
    (ContentRequest, Response) -> Unit {

    override fun invoke(p1: ContentRequest, p2: Response) {
        val contentType: String = ContentTypeHelper.getContentType(p2) ?:
        throw IllegalArgumentException("Cannot download content without a content type")

        // The download runs on the IO dispatcher inside the context's scope, and invoke returns
        // before it finishes.
        context.coroutineScope.launch(Dispatchers.IO) {
            startDownload(contentType, context, p1, HttpResponse(p2))
        }
    }
}
