/*
 * Routes a content request to the first handler, in list order, whose canHandle accepts it. When
 * no handler accepts, handle passes this composite and the request to b.ContentHandlers.j.
 */
package content

import app.content.ContentRequest
import content.pipeline.IntakeResult

class CompositeHandler(
    private val handlers: List<ContentHandler>
) : ContentHandler {

    override fun canHandle(contentRequest: ContentRequest): Boolean =
        findHandler(contentRequest) != null

    override fun handle(request: ContentRequest): IntakeResult {
        val handler = findHandler(request)

        return if (handler != null) {
            handler.handle(request)
        } else {
            b.ContentHandlers.j(this, request)
        }
    }

    /**
     * When several handlers match, the earliest one wins; an empty list yields null, so canHandle
     * returns false.
     */
    private fun findHandler(request: ContentRequest): ContentHandler? {
        var result: ContentHandler? = null

        for (handler in handlers) {
            if (handler.canHandle(request)) {
                result = handler
                break
            }
        }
        return result
    }

}
