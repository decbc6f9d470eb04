package app.page

/**
 * Site state the server sends with a page as X-Kurogo-Page-* headers (and the device session as
 * X-Kurogo-Device).
 */
data class PageHeaderOptions(
    val stateHash: String?,
    val navigationMenuApiHash: String?,
    val userMenuApiHash: String?,
    val siteConfigApiHash: String?,
    val unreadMessageCount: String?,
    val appVersion: String?,
    val sessionUrl: String?,
) {
    companion object {
        /** Null when the page carries none of these headers. Names are matched ignoring case. */
        fun fromHeaders(headers: Map<String, String>): PageHeaderOptions? {
            val byName = headers.entries.associate { it.key.lowercase() to it.value }
            val options = PageHeaderOptions(
                stateHash = byName["x-kurogo-page-statehash"],
                navigationMenuApiHash = byName["x-kurogo-page-navigationmenuapihash"],
                userMenuApiHash = byName["x-kurogo-page-usermenuapihash"],
                siteConfigApiHash = byName["x-kurogo-page-siteconfigapihash"],
                unreadMessageCount = byName["x-kurogo-page-unreadmessagecount"],
                appVersion = byName["x-kurogo-page-version"],
                sessionUrl = byName["x-kurogo-device"],
            )
            return options.takeIf { it != PageHeaderOptions(null, null, null, null, null, null, null) }
        }
    }
}
