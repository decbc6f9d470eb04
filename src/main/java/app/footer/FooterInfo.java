package app.footer;

/** The navigation menu's footer: HTML (shown in a WebView) or text with a link, and a height in dp. */
public class FooterInfo {
    public final String html;
    public final String text;
    public final String link;
    public final int height;

    public FooterInfo(String html, String text, String link, int height) {
        this.html = html;
        this.text = text;
        this.link = link;
        this.height = height;
    }
}
