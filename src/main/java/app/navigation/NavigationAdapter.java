package app.navigation;

import app.menu.MenuModel;

/**
 * What the navigation drawer is filled from: the menu it presents.
 */
public final class NavigationAdapter {
    public final MenuModel menu;

    public NavigationAdapter(MenuModel menu) {
        this.menu = menu;
    }
}
