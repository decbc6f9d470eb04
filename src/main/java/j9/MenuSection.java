package j9;

import java.util.List;

import app.menu.MenuItem2;

/** A titled group of links in a menu. */
public final class MenuSection {
    public final String title;
    public final List<MenuItem2> items;

    public MenuSection(String title, List<MenuItem2> items) {
        this.title = title;
        this.items = items;
    }
}
