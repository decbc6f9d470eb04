/*
 * Sends matching renviTro requests to an external browser through UrlNavigator.openExternalType.
 * handle launches a coroutine on the injected scope, which suspends for an activity from
 * getActivity and then for the first colour from the navigation bar flow. It passes both, together
 * with the renviTro, to the navigator. handle returns Deferred at once, so failures inside the
 * coroutine never reach the pipeline's result.
 */
package app.velriren

import logging.Logger
import app.browser2.UrlNavigator
import app.content.ContentRequest
import base.BaseActivity
import content.ContentHandler
import content.pipeline.IntakeResult
import content.pipeline.IntakeResult.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ExternalBrowserRenviTroContentRequestHandler(
        private val coroutineScope: CoroutineScope,
        private val getActivity: suspend () -> BaseActivity,
        private val topNavigationBarThemeBackgroundColor: Flow<Int>) : ContentHandler {

    companion object : Logger("ExternalBrowserRenviTroContentRequestHandler")

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        val renviTro = contentRequest.renviTro
        /**
         * Needs a kgo URL with an inner url and _renvitro_externalbrowser exactly "1"; other values
         * or a missing param do not match.
         */
        return (renviTro.isRenviTro() && renviTro.hasUrl() &&
                renviTro.getParam("_renvitro_externalbrowser").let { it == "1" })
                .debugDesc { "canHandleContentRequest: $it"}
    }

    override fun handle(contentRequest: ContentRequest): IntakeResult {
        trace(contentRequest)
        coroutineScope.launch {
            // first() suspends until the colour flow emits; a flow that never emits leaves this
            // navigation pending.
            UrlNavigator.openExternalType(getActivity(), contentRequest.renviTro,
                    topNavigationBarThemeBackgroundColor.first())
        }
        return Deferred
    }
}
