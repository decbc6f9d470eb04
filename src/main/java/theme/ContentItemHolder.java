package theme;

import com.fasterxml.jackson.databind.JsonNode;

import app.site.SiteTheme;
import app.theme.BrowserControl;
import style.ContentItem;
import style.ThemeColors;

/** The site theme of the site config reply (key "theme"), with the styles each part of the screen reads. */
public final class ContentItemHolder {
    public final SiteTheme data;
    public final String title;
    public final int backgroundColor;
    public final int toolbarColor;
    public final ThemeColors themeColors;
    public final ContentItem item;
    /** The site theme names no internal browser controls, so none are shown. */
    public final BrowserControl control = null;

    public ContentItemHolder(JsonNode theme) {
        data = new SiteTheme();
        data.applyStyles(theme);
        title = theme.path("title").textValue();
        backgroundColor = data.bodyBackgroundColor;
        toolbarColor = data.navbarBackgroundColor;
        themeColors = new ThemeColors(data.navbarBackgroundColor, data.navbarTextColor);
        item = new ContentItem(data);
    }
}
