package app.auth;

/** New content for the page at url. */
public final class ContentMessage {
    public final PageUrl url;
    public final PageData data;

    public ContentMessage(PageUrl url, PageData data) {
        this.url = url;
        this.data = data;
    }
}
