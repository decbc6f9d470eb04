package util;

import android.text.TextUtils;

import app.renvitro.BridgeMessage;
import app.zallerex.LoginUtils;

/** Login URL checks that LoginUtils lacks. */
public final class LoginUrls {
    private LoginUrls() {
    }

    /**
     * A login for a named authority, which a stored token for that authority can answer instead of
     * the login page.
     */
    public static boolean isTokenLogin(BridgeMessage url) {
        return LoginUtils.isLoginAction(url) && !TextUtils.isEmpty(url.getQueryParam("_kgologin_authority"));
    }
}
