package app.site;

/**
 * Takes the state a page reports over the web bridge into the site's stored state. A state the page
 * doesn't report (a missing parameter) leaves the stored one as it is.
 */
public final class ApiStateStore {
    public static void setStateHash(String stateHash) {
        if (stateHash != null) KurogoSite.setStateHash(stateHash);
    }

    public static void setNavigationMenuApiState(String hash) {
        if (hash != null) KurogoSite.setNavigationMenuApiHash(hash);
    }

    public static void setUserMenuApiState(String hash) {
        if (hash != null) KurogoSite.setUserMenuApiHash(hash);
    }

    public static void setSiteConfigApiState(String hash) {
        if (hash != null) KurogoSite.setSiteConfigApiHash(hash);
    }

    public static void setUnreadMessageCountState(String count) {
        if (count != null) KurogoSite.setUnreadMessageCount(count);
    }
}
