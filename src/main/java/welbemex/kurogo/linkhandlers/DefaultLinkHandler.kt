package welbemex.kurogo.linkhandlers

import app.content.ContentRequest
import content.ContentHandler
import content.pipeline.IntakeResult

/** Links with nothing to open (empty, about:, javascript:, data:) stay with the page. */
class DefaultLinkHandler : ContentHandler {
    override fun canHandle(request: ContentRequest): Boolean {
        val scheme = request.renviTro.scheme()?.lowercase()
        return !request.renviTro.hasUrl() || scheme in setOf("about", "javascript", "data")
    }

    override fun handle(request: ContentRequest): IntakeResult = IntakeResult.Dropped
}
