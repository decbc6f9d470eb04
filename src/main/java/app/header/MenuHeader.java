package app.header;

import app.search.SearchInfo;

/** The navigation menu's header: its site search form, whose placeholder is the header text. */
public final class MenuHeader extends SearchInfo {
    public final String text;

    public MenuHeader(String url, String queryParameter, String hint) {
        super(url, queryParameter, hint);
        this.text = hint;
    }
}
