package app.http;

import java.io.IOException;

/** Answers an authentication challenge with a request that carries credentials, or null to give up. */
public interface Authenticator {
    HttpRequest authenticate(Route route, HttpResponse response) throws IOException;
}
