package app.http;

import java.io.IOException;

/** The body of a response, over OkHttp's; it can be read once. */
public final class HttpBody {
    public final okhttp3.ResponseBody raw;

    public HttpBody(okhttp3.ResponseBody raw) {
        this.raw = raw;
    }

    public String string() throws IOException {
        return raw.string();
    }
}
