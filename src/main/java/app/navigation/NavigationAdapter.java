package app.navigation;

import app.footer.FooterInfo;
import app.menu.MenuModel;

/**
 * What the navigation drawer is filled from besides its items: the menu it presents and the
 * menu's footer.
 */
public final class NavigationAdapter extends FooterInfo {
    public final MenuModel menu;

    public NavigationAdapter(MenuModel menu) {
        super(menu.footer != null ? menu.footer.html : null, menu.footer != null ? menu.footer.text : null,
                menu.footer != null ? menu.footer.link : null, menu.footer != null ? menu.footer.height : 0);
        this.menu = menu;
    }
}
