package app.auth;

/** The url a page was requested with. */
public final class PageUrl {
    public final String url;

    public PageUrl(String url) {
        this.url = url;
    }
}
