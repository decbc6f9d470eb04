/*
 * Builds the sites.json request from a base url and the current location headers, then sends what
 * the requester returns to the producer channel.
 */
package api.sequencer

import kotlinx.coroutines.channels.ProducerScope

internal suspend inline fun ApiSequencer.requestSitesJson(baseUrl: String?, collector: ProducerScope<String?>) {
    val apiRequester = this.apiRequester
    // With no known location, no extra headers are added.
    val requestHeaders = this.locationSource.getLocation()?.let { getLocationParams(it) }.orEmpty()

    val sitesUrl = "$baseUrl/kurogo/sites.json"
        .createRenviTro()!!

    apiRequester.addHeaders(sitesUrl, requestHeaders)

    val rawQuery = sitesUrl.rawQuery!!

    collector.send(apiRequester.getOrCreateRequestDeferred(rawQuery, apiRequester.requestSet4()))
}
