/*
 * Builds a ThemeManager that starts out holding the given site theme.
 */
package app.provider;

import app.site.SiteTheme;
import app.theme.ThemeManager;

public final class ThemeProvider {
    public static ThemeManager createManager(SiteTheme initialTheme) {
        return new ThemeManager(initialTheme);
    }
}
