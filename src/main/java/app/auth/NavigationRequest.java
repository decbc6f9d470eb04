/*
 * Fetches kurogo/navigation with the site location parameters and stores the navigation group
 * links, the home-navigation flag, and the user and navigation menus in KurogoSite. The static
 * navigationPending flag allows only one request at a time. sendRequest sets it under the class
 * lock, and the response and failure callbacks clear it after the base handling runs.
 */
package app.auth;

import app.http.HttpResponse;
import logging.Logger;
import app.menu.LinkParser;
import app.menu.MenuParser;
import app.site.KurogoSite;
import app.site.SiteLocationManager;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Iterator;

public final class NavigationRequest extends BaseRequest {
    public static volatile boolean navigationPending = false;

    public NavigationRequest() {
        super("kurogo", "navigation");
        setParameters(SiteLocationManager.getInstance().getSiteLocationParams());
    }

    @Override
    public final boolean parse(final JsonNode node) {
        Logger.info("parse response");
        final JsonFactory jsonFactory = new JsonFactory();
        jsonFactory.setCodec(new ObjectMapper(jsonFactory));
        JsonNode val = node.get("navigationGroupLinks");
        if (null != val && !val.isNull()) {
            // The parsed links go to memory and the raw node is saved, so they can be restored on
            // a later start.
            KurogoSite.setNavigationGroupLinks(LinkParser.parse(val));
            KurogoSite.saveNavigationGroupLinks(val);
        }
        val = node.get("siteHomeHasNavigationBar");
        if (null != val && !val.isNull()) {
            KurogoSite.setSiteHomeHasNavigation(val.asText());
        }
        JsonNode entry = node.get("menus");
        if (null != entry && !entry.isNull()) {
            final Iterator<JsonNode> menus = entry.elements();
            while (menus.hasNext()) {
                final JsonNode menu;
                menu = menus.next();
                if (null != menu && !menu.isNull()) {
                    // Menus without an id are skipped, and ids other than user and navigation are
                    // ignored. A duplicate id replaces the earlier menu, so the last one in the
                    // array wins.
                    if (menu.has("id")) {
                        entry = menu.get("id");
                        final String menuId;
                        menuId = entry.asText();
                        if (menuId.equals("user")) {
                            KurogoSite.setUserMenu(MenuParser.parse(menu));
                        } else if (menuId.equals("navigation")) {
                            KurogoSite.setNavigationMenu(MenuParser.parse(menu));
                        }
                    }
                }
            }
        }

        // Always returns true, so missing sections never fail the request.
        return true;
    }

    @Override
    public final void onResponse(final okhttp3.Call call, final okhttp3.Response response) throws IOException {
        super.onResponse(call, response);
        navigationPending = false;
    }

    @Override
    public final void onFailure(final okhttp3.Call call, final IOException e) {
        super.onFailure(call, e);
        navigationPending = false;
    }

    @Override
    public final void sendRequest() {
        // Checking and setting the flag under the class lock means two concurrent callers cannot
        // both send; the second one returns without sending.
        synchronized (NavigationRequest.class) {
            if (navigationPending) {
                return;
            }
            navigationPending = true;
        }
        super.sendRequest();
    }
}
