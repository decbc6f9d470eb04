/*
 * Requests site menus from kurogo/menus.json, optionally limited by a menu=user or menu=navigation
 * parameter. parse handles the user and navigation keys independently. Each present, non-null
 * subtree becomes a Menu, is saved to persistent storage inside an object keyed by the current API
 * hash, and is installed on KurogoSite.
 */
package app.auth;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Collections;

import app.site.KurogoSite;
import logging.Logger;
import menu.Menu;

public final class MenuRequest extends BaseRequest {
    /**
     * Any other name adds no menu parameter.
     */
    public MenuRequest(String str) {
        super("kurogo", "menus");
        if (str.equals("user")) {
            addParameter("menu", Collections.singletonList("user"));
        } else if (str.equals("navigation")) {
            addParameter("menu", Collections.singletonList("navigation"));
        }
    }

    @Override
    public final boolean parse(JsonNode jsonNode) {
        Logger.debug("parse response");

        JsonFactory jsonFactory = new JsonFactory();
        ObjectMapper objectMapper = new ObjectMapper(jsonFactory);
        jsonFactory.setCodec(objectMapper);

        JsonNode jsonNode2 = jsonNode.get("user");
        if (!(jsonNode2 == null || jsonNode2.isNull())) {
            Menu userMenu = Menu.fromJson(jsonNode2);
            ObjectNode createObjectNode = objectMapper.createObjectNode();
            if (KurogoSite.userMenuApiHash == null) {
                KurogoSite.getUserMenu();
            }
            // The stored form is a one-entry object, {hash: menuJson}.
            createObjectNode.set(KurogoSite.userMenuApiHash, jsonNode2);
            KurogoSite.saveToPersistentStorage("UserMenu", createObjectNode.toString());
            KurogoSite.setUserMenu(userMenu);
        }

        JsonNode jsonNode3 = jsonNode.get("navigation");
        if (!(jsonNode3 == null || jsonNode3.isNull())) {
            Menu navigationMenu = Menu.fromJson(jsonNode3);
            ObjectNode createObjectNode2 = objectMapper.createObjectNode();
            if (KurogoSite.navigationMenuApiHash == null) {
                KurogoSite.getNavigationMenu();
            }
            createObjectNode2.set(KurogoSite.navigationMenuApiHash, jsonNode3);
            KurogoSite.saveToPersistentStorage("NavigationMenu", createObjectNode2.toString());
            KurogoSite.setNavigationMenu(navigationMenu);
        }

        // Returns true even when neither key is present in the reply.
        return true;
    }
}
