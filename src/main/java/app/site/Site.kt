package app.site

/**
 * A site the app can switch to, from the sites API.
 */
data class Site(
    val id: String,
    val title: String?,
    val rootUrl: String?,
    val homeUrl: String?,
    val siteGroup: SiteGroup?,
) {
    /** The URL a switch to this site opens: its root. */
    val url: String?
        get() = rootUrl
}
