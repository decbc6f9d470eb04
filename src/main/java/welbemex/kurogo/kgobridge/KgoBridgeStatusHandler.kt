/*
 * Writes a fixed debug line for each kgobridge page/ready request and returns Dropped, ignoring
 * any query parameters.
 */
package welbemex.kurogo.kgobridge

import app.content.ContentRequest
import content.ContentHandler
import content.pipeline.IntakeResult
import logging.Logger

/** kgobridge://page/ready: the page reports that it has loaded. */
class KgoBridgeStatusHandler : ContentHandler {
    /**
     * Other page-host paths, such as /statechange, do not match.
     */
    override fun canHandle(request: ContentRequest): Boolean = request.isKgoBridge("page", "/ready")

    override fun handle(request: ContentRequest): IntakeResult {
        Logger.debug("webview client ready")
        return IntakeResult.Dropped
    }
}
