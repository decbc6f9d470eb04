package login;

/** The outcome of a login or logout: what happened, for which authority, and where to go next. */
public class LoginArgs {
    /** "login" or "logout". */
    public String action;
    public String authority;
    public Boolean success;
    /** The login token API url, kept for biometric sign-in. */
    public String token;
    public String returnUrl;
}
