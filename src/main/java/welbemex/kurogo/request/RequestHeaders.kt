package welbemex.kurogo.request

import android.content.Context
import app.config.AppConfig
import app.site.KurogoSite

/** The headers the app sends with every request to the site server. */
class RequestHeaders(val values: Map<String, String>) {
    companion object {
        /** Base URL and device id when known, user agent and navigation version always. */
        @JvmStatic
        fun create(context: Context, configuration: RequestConfiguration): RequestHeaders {
            val values = LinkedHashMap<String, String>()
            (configuration.baseUrl ?: KurogoSite.baseUrl)?.let { values["X-Kurogo-BaseURL"] = it }
            KurogoSite.sessionUrl?.let { values["X-Kurogo-Device"] = it }
            values["User-Agent"] = AppConfig.getUserAgent()
            values["X-Kurogo-Navigation-Version"] = "3"
            return RequestHeaders(values)
        }
    }
}
