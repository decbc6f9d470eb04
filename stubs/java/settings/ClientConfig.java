// Stand-in for Google Play services' ClientSettings, the settings an API client is built with.
package settings;

import android.accounts.Account;

import java.util.Map;
import java.util.Set;

import signin.SignInConfig;

public final class ClientConfig {
    public final Account account;
    public final Set requiredScopes;
    /** Per-API settings; an API with an entry here is optional. */
    public final Map optionalApiSettings;
    public final String realClientPackageName;
    public final String realClientClassName;
    public final SignInConfig signInConfig;

    public ClientConfig(Account account, Set requiredScopes, Map optionalApiSettings, String realClientPackageName,
                        String realClientClassName, SignInConfig signInConfig) {
        this.account = account;
        this.requiredScopes = requiredScopes;
        this.optionalApiSettings = optionalApiSettings;
        this.realClientPackageName = realClientPackageName;
        this.realClientClassName = realClientClassName;
        this.signInConfig = signInConfig;
    }
}
