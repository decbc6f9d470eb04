/*
 * Logs the message parameter of a kgobridge console/log request at debug level; a missing or empty
 * message logs nothing.
 */
package welbemex.kurogo.kgobridge

import app.content.ContentRequest
import content.ContentHandler
import content.pipeline.IntakeResult
import logging.Logger

/** kgobridge://console/log?message= writes the page's message to the log. */
class KgoBridgeInfoHandler : ContentHandler {
    override fun canHandle(request: ContentRequest): Boolean = request.isKgoBridge("console", "/log")

    override fun handle(request: ContentRequest): IntakeResult {
        val message = request.renviTro.getQueryParam("message")
        if (!message.isNullOrEmpty()) {
            Logger.debug(message)
        }
        // Returned in both cases, so a matching request always ends as Dropped.
        return IntakeResult.Dropped
    }
}
