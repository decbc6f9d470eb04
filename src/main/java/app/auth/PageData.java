package app.auth;

/** The content of a page as it is shown: base URL, body, MIME type and encoding. */
public final class PageData {
    public final String baseUrl;
    public final String body;
    public final String mimeType;
    public final String encoding;

    public PageData(String baseUrl, String body, String mimeType, String encoding) {
        this.baseUrl = baseUrl;
        this.body = body;
        this.mimeType = mimeType;
        this.encoding = encoding;
    }
}
