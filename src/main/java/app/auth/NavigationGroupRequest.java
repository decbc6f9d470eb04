/*
 * Reads the navigation group links out of a site configuration reply and stores them in
 * KurogoSite, both as parsed links and as the raw JSON.
 */
package app.auth;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import app.menu.LinkParser;
import app.menu.MenuItem2;
import app.site.KurogoSite;

/**
 * Fetches the navigation group links of the site configuration.
 */
public final class NavigationGroupRequest extends BaseRequest {
    /**
     * Uses the same endpoint as SiteConfigRequest.
     */
    public NavigationGroupRequest() {
        super("kurogo", "siteconfig");
    }

    public static Map<String, MenuItem2> parseGroupLinks(JsonNode node) {
        return LinkParser.parse(node);
    }

    /**
     * A missing or null key leaves the stored links as they are; the result is true either way.
     */
    @Override
    public final boolean parse(JsonNode node) {
        JsonNode links = node.get("navigationGroupLinks");
        if (links != null && !links.isNull()) {
            KurogoSite.setNavigationGroupLinks(parseGroupLinks(links));
            KurogoSite.saveNavigationGroupLinks(links);
        }
        return true;
    }
}
