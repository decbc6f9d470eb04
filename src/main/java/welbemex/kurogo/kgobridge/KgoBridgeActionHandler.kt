/*
 * Handles the page's back request by calling the supplied back action and returning Dropped. The
 * action's Boolean result is ignored.
 */
package welbemex.kurogo.kgobridge

import app.content.ContentRequest
import content.ContentHandler
import content.pipeline.IntakeResult
import logging.Logger

/** kgobridge://navigation/back goes back, as the back key does. */
class KgoBridgeActionHandler(private val goBack: () -> Boolean) : ContentHandler {
    override fun canHandle(request: ContentRequest): Boolean = request.isKgoBridge("navigation", "/back")

    override fun handle(request: ContentRequest): IntakeResult {
        Logger.debug("bridge calling back")
        goBack()
        return IntakeResult.Dropped
    }
}
