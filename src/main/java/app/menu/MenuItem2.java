package app.menu;

import com.fasterxml.jackson.databind.JsonNode;

import app.renvitro.BridgeMessage;
import app.renvitro.BridgeRequest;
import app.renvitro.RenviTro;
import app.urls.AppLinks;

/** A navigation menu item of the older shell, read from a site menu link. */
public final class MenuItem2 {
    public final String id;
    public final String title;
    public final String subtitle;
    public final String url;
    public final String iconDescription;
    /** The icon image: the link's iconPath resolved against the site URL (its iconName names no image). */
    public final BridgeRequest icon;
    /** The item's url as a RenviTro; the drawer stores it as the row's tag. */
    public final BridgeMessage tag;

    public MenuItem2(String id, String title, String subtitle, String url, String iconPath, String iconDescription) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.iconDescription = iconDescription;
        this.icon = iconPath != null && !iconPath.isEmpty() ? new RenviTro(iconPath, AppLinks.appUrl, AppLinks.baseUrl, AppLinks.applicationId) : null;
        this.tag = AppLinks.parseUrl(url);
    }

    public static MenuItem2 fromJson(JsonNode node) {
        return new MenuItem2(text(node, "id"), text(node, "title"), text(node, "subtitle"),
                text(node, "url"), text(node, "iconPath"), text(node, "label"));
    }

    private static String text(JsonNode node, String key) {
        JsonNode value = node.get(key);
        return value == null || value.isNull() ? null : value.asText();
    }
}
