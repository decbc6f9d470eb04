/*
 * Turns a menu JSON object into a MenuModel. The image becomes both the menu icon and the profile
 * picture. footer and siteSearchForm become the footer and header only when they are objects. Each
 * section's links become MenuItem2s in order. Missing or JSON-null fields become null rather than
 * failing.
 */
package app.menu;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import app.footer.FooterInfo;
import app.header.MenuHeader;
import app.renvitro.BridgeMessage;
import app.urls.AppLinks;
import j9.MenuSection;

/**
 * Reads a site menu (navigation or user): title, image, footer and its sections of links.
 */
public final class MenuParser {
    public static MenuModel parse(JsonNode node) {
        String image = text(node, "image");
        // One image value feeds both the icon link and the profile URL. Without an image, both
        // stay null.
        BridgeMessage icon = image != null ? AppLinks.parseUrl(image) : null;
        MenuModel.Profile profile = image != null ? new MenuModel.Profile(image) : null;
        JsonNode footer = node.get("footer");
        FooterInfo footerInfo = footer != null && footer.isObject()
                ? new FooterInfo(text(footer, "html"), text(footer, "siteText"), text(footer, "siteTextURL"), footer.path("height").asInt(0)) : null;
        JsonNode form = node.get("siteSearchForm");
        MenuHeader header = form != null && form.isObject()
                ? new MenuHeader(text(form, "actionURL"), text(form, "textInputName"), text(form, "textInputPlaceholder")) : null;
        List<MenuSection> sections = new ArrayList<>();
        JsonNode sectionNodes = node.get("sections");
        if (sectionNodes != null && sectionNodes.isArray()) {
            for (JsonNode section : sectionNodes) {
                List<MenuItem2> items = new ArrayList<>();
                JsonNode links = section.get("links");
                // A section whose links are missing or not an array is still added, with its
                // heading and an empty item list.
                if (links != null && links.isArray()) {
                    for (JsonNode link : links) {
                        items.add(MenuItem2.fromJson(link));
                    }
                }
                sections.add(new MenuSection(text(section, "heading"), items));
            }
        }
        return new MenuModel(text(node, "title"), text(node, "label"), icon, header, profile, sections, footerInfo);
    }

    private static String text(JsonNode node, String key) {
        JsonNode value = node.get(key);
        // An absent key and a JSON null both map to null. Any other node is read with asText.
        return value == null || value.isNull() ? null : value.asText();
    }
}
