package app.auth;

import com.fasterxml.jackson.databind.JsonNode;

import app.site.KurogoSite;
import app.site.SiteTheme;
import logging.Logger;

/**
 * Fetches the site configuration: theme, navigation bar image, navigation group links and whether
 * the site home has a navigation bar. A missing or null key leaves the current value.
 */
public class SiteConfigRequest extends BaseRequest {
    public SiteConfigRequest() {
        super("kurogo", "siteconfig");
    }

    @Override
    public boolean parse(JsonNode node) {
        Logger.info("parse site config");
        JsonNode theme = node.get("theme");
        if (theme != null && !theme.isNull()) {
            SiteTheme siteTheme = new SiteTheme();
            siteTheme.applyStyles(theme);
            KurogoSite.setTheme(siteTheme);
            KurogoSite.saveTheme(theme);
            siteTheme.notifyListeners();
        }
        JsonNode navbarImage = node.get("navbarImage");
        if (navbarImage != null && !navbarImage.isNull()) {
            KurogoSite.saveToPersistentStorage("navbarImage", navbarImage.asText());
        }
        new NavigationGroupRequest().parse(node);
        JsonNode homeHasNavigation = node.get("siteHomeHasNavigationBar");
        if (homeHasNavigation != null && !homeHasNavigation.isNull()) {
            KurogoSite.setSiteHomeHasNavigation(homeHasNavigation.asText());
        }
        return true;
    }
}
