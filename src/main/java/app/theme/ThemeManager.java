package app.theme;

import app.site.SiteTheme;

/**
 * Keeps the site theme that is in effect; screens read it when told the theme changed.
 */
public final class ThemeManager {
    public volatile SiteTheme currentTheme;

    public ThemeManager(SiteTheme initialTheme) {
        this.currentTheme = initialTheme;
    }

    public void applyTheme(SiteTheme theme) {
        this.currentTheme = theme;
    }
}
