// Stand-in for Google Play services' SignInOptions; no sign-in runs here.
package signin;

/** Options of the sign-in client; only the default exists. */
public final class SignInConfig {
    public static final SignInConfig defaultConfig = new SignInConfig();

    private SignInConfig() {
    }
}
