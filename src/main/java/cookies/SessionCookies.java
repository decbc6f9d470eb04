package cookies;

import android.webkit.CookieManager;

/** The shared cookie store of the app's web views; callers synchronize on instance. */
public final class SessionCookies {
    public static final SessionCookies instance = new SessionCookies();

    private SessionCookies() {
    }

    public CookieManager getCookieManager() {
        return CookieManager.getInstance();
    }
}
