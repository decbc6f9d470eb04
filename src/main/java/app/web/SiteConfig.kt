package app.web

import app.auth.PageOptions

/** A loaded page as the web view takes it (loadDataWithBaseURL), with the page options of its headers. */
data class SiteConfig(
    @JvmField val url: String?,
    @JvmField val data: String?,
    @JvmField val mimeType: String,
    @JvmField val encoding: String?,
    @JvmField val pageOptions: PageOptions?,
) {
    /** The base URL the data is loaded under: the page's own URL. */
    @JvmField
    val baseUrl: String? = url
}
