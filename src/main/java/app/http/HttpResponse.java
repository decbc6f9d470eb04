package app.http;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/** A response as the older request code reads it, over the OkHttp response it was made from. */
public final class HttpResponse {
    public final Response raw;
    public final HttpRequest request;
    public final int code;
    public final int statusCode;
    public final String message;
    public final HttpBody body;
    public final HttpResponse priorResponse;

    public HttpResponse(Response raw) {
        this.raw = raw;
        this.request = new HttpRequest(raw.request());
        this.code = raw.code();
        this.statusCode = this.code;
        this.message = raw.message();
        this.body = raw.body() != null ? new HttpBody(raw.body()) : null;
        this.priorResponse = raw.priorResponse() != null ? new HttpResponse(raw.priorResponse()) : null;
    }

    public static String header(HttpResponse response, String name) {
        return response.header(name);
    }

    public static String getHeader(HttpResponse response, String name) {
        return response.header(name);
    }

    public String header(String name) {
        return raw.header(name);
    }

    public boolean isSuccessful() {
        return raw.isSuccessful();
    }

    public boolean isRedirect() {
        return raw.isRedirect();
    }

    /** The WWW-Authenticate (or, for 407, Proxy-Authenticate) challenges. */
    public List<Challenge> challenges() {
        List<Challenge> challenges = new ArrayList<>();
        for (okhttp3.Challenge challenge : raw.challenges()) {
            challenges.add(new Challenge(challenge));
        }
        return challenges;
    }

    /** Releases the body; responses without one (prior, cache and network responses) hold nothing. */
    public void close() {
        if (raw.body() != null) {
            raw.close();
        }
    }

    /** Copies a response so that its request can be replaced. */
    public static final class ResponseBuilder {
        private final Response.Builder builder;
        public HttpRequest request;

        public ResponseBuilder(HttpResponse response) {
            this.builder = response.raw.newBuilder();
            this.request = response.request;
        }

        public HttpResponse build() {
            return new HttpResponse(builder.request(request.raw).build());
        }
    }
}
