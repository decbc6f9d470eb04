package app.http;

import java.util.List;
import java.util.Map;

/** The header fields of a request or response, over OkHttp's headers. */
public final class Headers {
    public final okhttp3.Headers raw;

    public Headers(okhttp3.Headers raw) {
        this.raw = raw;
    }

    /** Names sorted case-insensitively, each with all its values. */
    public Map<String, List<String>> toMultimap() {
        return raw.toMultimap();
    }

    public HeadersBuilder newBuilder() {
        return new HeadersBuilder(raw.newBuilder());
    }

    public static final class HeadersBuilder {
        private final okhttp3.Headers.Builder builder;

        HeadersBuilder(okhttp3.Headers.Builder builder) {
            this.builder = builder;
        }

        /** Replaces every value of name with value. */
        public HeadersBuilder set(String name, String value) {
            builder.set(name, value);
            return this;
        }

        public Headers build() {
            return new Headers(builder.build());
        }
    }
}
