package auth;

import app.auth.LoginResponseCallback;

/**
 * Login of the older shell.
 */
public final class LoginApi {
    /** A screen that continues once a login returns. */
    public interface LoginListener extends LoginResponseCallback.LoginListener {
    }
}
