package toolbar;

import android.view.MenuItem;

/** Runs the entry's action when its menu item is clicked. */
public final class MenuItemListener implements MenuItem.OnMenuItemClickListener {
    private final MenuItemAction action;

    public MenuItemListener(MenuItemAction action) {
        this.action = action;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        action.invoke();
        return true;
    }
}
