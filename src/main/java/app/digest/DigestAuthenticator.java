/*
 * Builds an Authorization header answering an HTTP Digest challenge, then returns a copy of the
 * request that carries it. It picks the first Digest challenge and refuses to retry a nonce
 * already rejected unless the server marks it stale. It then hashes HA1 and HA2 with MD5 and adds
 * either the qop=auth form, with a counter and a client nonce, or the plain form. One counter
 * spans all calls, and synchronizing authenticate keeps its increments ordered.
 */
package app.digest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

import app.auth.KurogoAuthenticator;
import app.http.Authenticator;
import app.http.Challenge;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.Route;

/**
 * Answers a Digest challenge (RFC 2617, MD5, qop "auth" or none) with the user and password in
 * KurogoAuthenticator.sharedCredential. Gives up (null) when the request already answered the
 * same nonce and the server did not mark it stale.
 */
public final class DigestAuthenticator implements Authenticator {
    private final SecureRandom random = new SecureRandom();
    /**
     * Counts every qop=auth answer this instance has made, across all nonces and requests.
     */
    private int nonceCount;

    @Override
    public synchronized HttpRequest authenticate(Route route, HttpResponse response) throws IOException {
        Challenge challenge = null;
        // Scheme match ignores case, so "Digest" and "DIGEST" both qualify; only the first such
        // challenge is used.
        for (Challenge candidate : response.challenges()) {
            if ("digest".equals(candidate.scheme.toLowerCase(Locale.ENGLISH))) {
                challenge = candidate;
                break;
            }
        }
        if (challenge == null) {
            return null;
        }
        String nonce = challenge.authParams.get("nonce");
        String realm = challenge.realm();
        // Without a nonce or realm no header can be built, so the request is not retried.
        if (nonce == null || realm == null) {
            return null;
        }
        HttpRequest request = response.request;
        String previous = request.header("Authorization");
        // The previous attempt already answered this nonce, so the credentials were refused; only
        // stale="true", an expired nonce, earns another try.
        if (previous != null && previous.contains("nonce=\"" + nonce + "\"")
                && !"true".equalsIgnoreCase(challenge.authParams.get("stale"))) {
            return null;
        }
        okhttp3.HttpUrl url = request.raw.url();
        // The digest URI is the encoded path plus any query, for example "/api/items?page=2".
        String uri = url.encodedQuery() == null ? url.encodedPath() : url.encodedPath() + "?" + url.encodedQuery();
        String user = KurogoAuthenticator.sharedCredential.user;
        // HA1 is MD5 of "user:realm:password".
        String ha1 = md5(user + ":" + realm + ":" + KurogoAuthenticator.sharedCredential.password);
        String ha2 = md5(request.raw.method() + ":" + uri);
        String qop = challenge.authParams.get("qop");
        // A qop list such as "auth,auth-int" also takes the auth branch.
        boolean auth = qop != null && qop.toLowerCase(Locale.ENGLISH).contains("auth");
        StringBuilder header = new StringBuilder("Digest username=\"").append(user)
                .append("\", realm=\"").append(realm).append("\", nonce=\"").append(nonce)
                .append("\", uri=\"").append(uri).append('"');
        if (auth) {
            // nc is eight lowercase hex digits; the third answer made by this instance sends
            // 00000003.
            String nc = String.format(Locale.ENGLISH, "%08x", ++nonceCount);
            // A random 64-bit value in hex, without leading zeros.
            String cnonce = Long.toHexString(random.nextLong());
            header.append(", qop=auth, nc=").append(nc).append(", cnonce=\"").append(cnonce)
                    .append("\", response=\"").append(md5(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":auth:" + ha2)).append('"');
        } else {
            // Without qop the response is MD5 of "HA1:nonce:HA2".
            header.append(", response=\"").append(md5(ha1 + ":" + nonce + ":" + ha2)).append('"');
        }
        String opaque = challenge.authParams.get("opaque");
        if (opaque != null) {
            // The opaque value is echoed back unchanged when the server sent one.
            header.append(", opaque=\"").append(opaque).append('"');
        }
        header.append(", algorithm=MD5");
        // The header replaces any earlier Authorization on a copy of the original request.
        return new HttpRequest.RequestBuilder(request).header("Authorization", header.toString()).build();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, so the result is always 32
            // characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.ISO_8859_1))) {
                hex.append(String.format(Locale.ENGLISH, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a standard Java platform algorithm, so the checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
