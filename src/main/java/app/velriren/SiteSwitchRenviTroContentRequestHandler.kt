/*
 * Turns content requests for host "site" that carry a "_renvitro_siteswitch" id into a site-switch
 * message. canHandle accepts a request only when the current sites config maps that id to a url.
 * handle reads the same config again, strips the query from the request URL and emits a
 * LaunchUrlMessage on the launch config's updates flow from a launched coroutine. It then returns
 * Deferred at once.
 */
package app.velriren

import api.sequencer.SitesResponse
import app.auth.LaunchConfig
import app.auth.LaunchUrlMessage as SiteSwitchRequest
import app.content.ContentRequest
import app.zallerex.UriUtils
import content.ContentHandler
import content.pipeline.IntakeResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import logging.Logger

class SiteSwitchRenviTroContentRequestHandler(
    private val siteRequestRepository: LaunchConfig,
    private val sitesConfigs: StateFlow<SitesResponse?>,
    private val coroutineScope: CoroutineScope,
) : ContentHandler {

    companion object {
        init {
            q7.p_2.x0("SiteSwitchRenviTroContentRequestHandler")
        }
    }

    override fun canHandle(contentRequest: ContentRequest): Boolean {
        // True only for host "site" whose "_renvitro_siteswitch" value matches a site id that has a
        // non-null url; a null config or no match gives false.
        val canHandle =
            (contentRequest.renviTro.host() == "site") && (contentRequest.renviTro.getQueryParameter("_renvitro_siteswitch")
                .let { siteId -> sitesConfigs.value?.sites?.firstOrNull { it.id == siteId }?.url } != null)
        Logger.log("canHandleContentRequest: $canHandle")
        return canHandle
    }

    override fun handle(contentRequest: ContentRequest): IntakeResult {

        b.ContentHandlers.m(this, contentRequest)

        val siteId = contentRequest.renviTro.getQueryParameter("_renvitro_siteswitch")
        // This assumes canHandle accepted the same request; if the config changed in between, or
        // the id has no url, !! throws NullPointerException.
        val fullUrl = sitesConfigs.value?.sites?.firstOrNull { it.id == siteId }?.url!!

        // When the request has no url, strippedUrl is null and launchUrl falls back to the site's
        // base url below.
        val strippedUrl = contentRequest.renviTro.url()?.let { UriUtils.stripQuery(it) }

        // emit is a suspending call, so it runs in coroutineScope and handle returns before
        // delivery finishes.
        coroutineScope.launch {
            siteRequestRepository.updates.emit(
                SiteSwitchRequest(
                    baseUrl = fullUrl,
                    launchUrl = strippedUrl ?: fullUrl
                )
            )
        }

        return IntakeResult.Deferred
    }
}
