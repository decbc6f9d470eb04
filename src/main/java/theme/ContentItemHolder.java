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
    /** The internal browser's controls, tinted with the navigation bar colour as the legacy browser's are. */
    public final BrowserControl control;

    public ContentItemHolder(JsonNode theme) {
        data = new SiteTheme();
        data.applyStyles(theme);
        title = theme.path("title").textValue();
        backgroundColor = data.bodyBackgroundColor;
        toolbarColor = data.navbarBackgroundColor;
        themeColors = new ThemeColors(data.navbarBackgroundColor, data.navbarTextColor);
        item = new ContentItem(data);
        int tint = data.navbarBackgroundColor;
        control = () -> tint;
    }
}
