package app.basic;

import java.io.IOException;
import java.util.Locale;

import app.auth.KurogoAuthenticator;
import app.credentials.Credentials;
import app.http.Authenticator;
import app.http.Challenge;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.Route;

/**
 * Answers a Basic challenge with the shared credentials. A request that already carried these
 * credentials is not retried, so a rejected password ends the attempt.
 */
public final class BasicAuthenticator implements Authenticator {

    @Override
    public HttpRequest authenticate(Route route, HttpResponse response) throws IOException {
        boolean basic = false;
        for (Challenge challenge : response.challenges()) {
            if ("basic".equals(challenge.scheme.toLowerCase(Locale.ENGLISH))) {
                basic = true;
                break;
            }
        }
        if (!basic) {
            return null;
        }
        Credentials credentials = KurogoAuthenticator.sharedCredential;
        String header = okhttp3.Credentials.basic(credentials.user, credentials.password);
        HttpRequest request = response.request;
        if (header.equals(request.header("Authorization"))) {
            return null;
        }
        return new HttpRequest.RequestBuilder(request).header("Authorization", header).build();
    }
}
