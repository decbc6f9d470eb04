/*
 * Wraps an OkHttp request so callers read its url parts and headers through this package's types.
 * RequestBuilder copies the wrapped request, changes headers or cache control on the copy, and
 * wraps the result again, so the HttpRequest it started from is left unchanged.
 */
package app.http;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A request as the authenticator and downloader read it, over the OkHttp request it was made from.
 */
public final class HttpRequest {
    public final Request raw;
    public final Url url;
    public final Headers headers;

    public HttpRequest(Request raw) {
        this.raw = raw;
        // The url and headers are taken once, when the wrapper is made.
        this.url = new Url(raw.url());
        this.headers = new Headers(raw.headers());
    }

    public String header(String name) {
        return raw.header(name);
    }

    /** The parts of the request url the callers read. */
    public static final class Url {
        public final String url;
        public final String urlString;
        public final String host;
        public final String scheme;

        Url(HttpUrl httpUrl) {
            this.url = httpUrl.toString();
            this.urlString = this.url;
            this.host = httpUrl.host();
            this.scheme = httpUrl.scheme();
        }
    }

    public static final class RequestBuilder {
        private final Request.Builder builder;

        public RequestBuilder(HttpRequest request) {
            this.builder = request.raw.newBuilder();
        }

        public RequestBuilder header(String name, String value) {
            // Replaces any values already set for name rather than adding a second one.
            builder.header(name, value);
            return this;
        }

        public RequestBuilder cacheControl(okhttp3.CacheControl cacheControl) {
            builder.cacheControl(cacheControl);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(builder.build());
        }
    }
}
