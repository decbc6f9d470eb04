/*
 * Hands matching renviTro requests to the injected internalLauncher and then returns Deferred.
 * Unlike the coroutine-based handlers, the launch runs synchronously on the calling thread inside
 * handle. Any exception thrown by internalLauncher therefore propagates out of handle instead of
 * producing a result.
 */
package app.velriren

import logging.Logger
import app.content.ContentRequest
import content.ContentHandler
import content.pipeline.IntakeResult
import content.pipeline.IntakeResult.Deferred

class InternalBrowserRenviTroContentRequestHandler(
        private val internalLauncher: Function1<ContentRequest, Unit>) : ContentHandler {


    companion object : Logger("InternalBrowserRenviTroContentRequestHandler")

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        val renviTro = contentRequest.renviTro
        /**
         * Matches only when _renvitro_nativebrowser is exactly "internal"; unlike the external
         * handler, no inner url is required.
         */
        return (renviTro.isRenviTro() && renviTro.getParam("_renvitro_nativebrowser").let { it == "internal" })
                .debugDesc { "canHandleContentRequest: $it"}
    }

    override fun handle(contentRequest: ContentRequest): IntakeResult {
        trace(contentRequest)
        internalLauncher(contentRequest)
        return Deferred
    }
}
