package app.header;

/** The navigation menu's header text (HTML). */
public final class MenuHeader {
    public final String text;

    public MenuHeader(String text) {
        this.text = text;
    }
}
