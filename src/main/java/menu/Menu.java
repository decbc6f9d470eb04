package menu;

import com.fasterxml.jackson.databind.JsonNode;

import app.menu.MenuModel;
import app.menu.MenuParser;

/** A menu of the menus API reply, read from its JSON. */
public final class Menu extends MenuModel {
    private Menu(MenuModel model) {
        super(model.title, model.label, model.icon, model.header, model.profile, model.sections, model.footer);
    }

    public static Menu fromJson(JsonNode node) {
        return new Menu(MenuParser.parse(node));
    }
}
