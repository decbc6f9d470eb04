package app.http;

import java.util.Map;

/** One WWW-Authenticate challenge of a response: its scheme and parameters. */
public final class Challenge {
    public final String scheme;
    public final Map<String, String> authParams;

    public Challenge(okhttp3.Challenge challenge) {
        this.scheme = challenge.scheme();
        this.authParams = challenge.authParams();
    }

    public String realm() {
        return authParams.get("realm");
    }
}
