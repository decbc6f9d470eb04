package app.site;

/**
 * Takes the state a page reports over the web bridge into the site's stored state.
 */
public final class ApiStateStore {
    public static void setStateHash(String stateHash) {
        KurogoSite.setStateHash(stateHash);
    }

    public static void setNavigationMenuApiState(String hash) {
        KurogoSite.setNavigationMenuApiHash(hash);
    }

    public static void setUserMenuApiState(String hash) {
        KurogoSite.setUserMenuApiHash(hash);
    }

    public static void setSiteConfigApiState(String hash) {
        KurogoSite.setSiteConfigApiHash(hash);
    }

    public static void setUnreadMessageCountState(String count) {
        KurogoSite.setUnreadMessageCount(count);
    }
}
