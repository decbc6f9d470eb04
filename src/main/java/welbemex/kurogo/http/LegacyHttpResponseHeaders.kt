@file:JvmName("LegacyHttpResponseHeaders")
package welbemex.kurogo.http

import app.auth.HostUtils

/** Until a site configuration arrives, page headers update the legacy site state. */
fun handleLegacyHttpResponseHeaders(headers: Map<String, List<String>>?) {
    if (headers == null) return
    HostUtils.applyPageHeaders(headers.filterValues { it.isNotEmpty() }.mapValues { it.value.first() })
}
