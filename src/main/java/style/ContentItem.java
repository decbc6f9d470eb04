/*
 * Copies a site theme's navmenu colours, base font size and standard padding into final fields
 * once, at construction. Several fields share one theme value: detail and hint colour are both the
 * secondary text colour, both text sizes are the base font size, and link, select and background
 * repeat the link, selected-link and navmenu background colours.
 */
package style;

import app.site.SiteTheme;

/** How menu and list items are drawn, taken from the site theme's navmenu values. */
public final class ContentItem {
    public final int backgroundColor;
    public final int headerBackgroundColor;
    public final int textColor;
    public final int detailTextColor;
    public final int hintColor;
    public final int linkColor;
    public final int selectedLinkColor;
    public final float textSize;
    public final float detailTextSize;
    public final ColorSet padding;
    public final ColorSet iconPadding;
    public final ColorSet headerPadding;
    // The colours the menu footer is drawn with.
    public final int link;
    public final int select;
    public final int background;

    public ContentItem(SiteTheme theme) {
        backgroundColor = theme.navmenuListBackgroundColor;
        headerBackgroundColor = theme.navmenuBackgroundColor;
        textColor = theme.navmenuTextColor;
        detailTextColor = theme.navmenuSecondaryTextColor;
        hintColor = theme.navmenuSecondaryTextColor;
        linkColor = theme.navmenuLinkColor;
        selectedLinkColor = theme.navmenuLinkSelectedColor;
        textSize = theme.baseFontSize;
        detailTextSize = theme.baseFontSize;
        // Each padding is its own ColorSet with p on every side; for example, p = 16 gives 16 on
        // start, top, end and bottom, and left and right copy start and end.
        int p = theme.standardPadding;
        padding = new ColorSet(p, p, p, p);
        iconPadding = new ColorSet(p, p, p, p);
        headerPadding = new ColorSet(p, p, p, p);
        link = theme.navmenuLinkColor;
        select = theme.navmenuLinkSelectedColor;
        background = theme.navmenuBackgroundColor;
    }
}
