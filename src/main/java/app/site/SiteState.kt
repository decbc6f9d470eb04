/*
 * Every read and write here is forwarded to KurogoSite, so this object keeps no state of its own
 * and always reflects the current site's hashes, session, unread count and menus.
 */
package app.site

/** The current site's state hashes and session, as kept by [KurogoSite]. */
object SiteState {
    val navigationMenuApiHash: String? get() = KurogoSite.navigationMenuApiHash
    val userMenuApiHash: String? get() = KurogoSite.userMenuApiHash
    /**
     * Assigning this writes straight through to KurogoSite; no copy is held here.
     */
    var sessionUrl: String?
        get() = KurogoSite.sessionUrl
        set(value) { KurogoSite.sessionUrl = value }

    fun getStateHash(): String? = KurogoSite.getStateHash()
    fun setStateHash(hash: String?) = KurogoSite.setStateHash(hash)
    fun getSiteConfigApiHash(): String? = KurogoSite.getSiteConfigApiHash()
    fun setSiteConfigApiHash(hash: String?) = KurogoSite.setSiteConfigApiHash(hash)
    fun setNavigationMenuApiHash(hash: String?) = KurogoSite.setNavigationMenuApiHash(hash)
    fun setUserMenuApiHash(hash: String?) = KurogoSite.setUserMenuApiHash(hash)
    /**
     * Read back as an Int, although setUnreadMessageCount takes the count as a String.
     */
    fun getUnreadMessageCount(): Int = KurogoSite.getUnreadMessageCount()
    fun setUnreadMessageCount(count: String?) = KurogoSite.setUnreadMessageCount(count)
    fun getNavigationMenu() = KurogoSite.getNavigationMenu()
    fun getUserMenu() = KurogoSite.getUserMenu()
}
