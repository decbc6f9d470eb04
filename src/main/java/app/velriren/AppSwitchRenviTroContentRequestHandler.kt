/*
 * Routes requests whose renviTro scheme is "app" into a launch request. handle strips query
 * parameters and trailing slashes from the url, then emits a LaunchRequest carrying that cleaned
 * url twice into the LaunchConfig updates stream. The emit runs in a coroutine on the injected
 * scope, so handle returns Deferred before the emission happens. Delivery therefore depends on
 * that scope still being active when the coroutine runs.
 */
package app.velriren

import logging.Logger
import app.auth.LaunchConfig
import app.auth.LaunchUrlMessage as LaunchRequest
import app.content.ContentRequest
import app.zallerex.removeQueryParams
import app.zallerex.trimTrailingSlashes
import content.ContentHandler
import content.pipeline.IntakeResult
import content.pipeline.IntakeResult.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppSwitchRenviTroContentRequestHandler(
        private val siteRequestRepository: LaunchConfig,
        private val coroutineScope: CoroutineScope) : ContentHandler {
        companion object : Logger("AppSwitchRenviTroContentRequestHandler")

    override fun canHandle(contentRequest: ContentRequest): Boolean =
            (contentRequest.renviTro.scheme() == "app").debugDesc {"canHandleContentRequest: $it"}

    override fun handle(contentRequest: ContentRequest): IntakeResult {
        trace(contentRequest)
        // A renviTro with no url() emits nothing but still returns Deferred.
        contentRequest.renviTro.url()?.let { url ->
            val launchUrl = url.removeQueryParams().trimTrailingSlashes()
            coroutineScope.launch {
                siteRequestRepository.updates.emit(LaunchRequest(launchUrl, launchUrl))
            }
        }
        return Deferred
    }
}
