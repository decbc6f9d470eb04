package welbemex.kurogo.request

import android.os.Bundle

/** What the request headers are made of: the current site, else the manifest's site. */
class RequestConfiguration(private val siteUrl: () -> String?, private val metaData: Bundle) {
    val baseUrl: String?
        get() = siteUrl() ?: metaData.getString("KurogoURL")?.trim()
}
