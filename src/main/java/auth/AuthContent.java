package auth;

/**
 * Page content to load into a web view as data, with the URL it counts as coming from.
 */
public final class AuthContent {
    public final String baseUrl;
    public final String data;
    public final String mimeType;
    public final String encoding;

    public AuthContent(String baseUrl, String data, String mimeType, String encoding) {
        this.baseUrl = baseUrl;
        this.data = data;
        this.mimeType = mimeType;
        this.encoding = encoding;
    }
}
