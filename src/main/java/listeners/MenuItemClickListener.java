/*
 * Handles taps on a bottom navigation menu item bound to a MenuItemViewModel, calling its
 * onItemClick only when the model is selected and the tapped item is the one already selected in
 * the view.
 */
package listeners;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import menu.MenuItemViewModel;

public final class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    public final MenuItemViewModel menuItemViewModel;

    public final BottomNavigationView view;

    public MenuItemClickListener(MenuItemViewModel menuItemViewModel, BottomNavigationView view) {
        this.menuItemViewModel = menuItemViewModel;
        this.view = view;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        kotlin.jvm.functions.Function1<MenuItemViewModel, kotlin.Unit> onItemClick;
        MenuItemViewModel menuItemViewModel = this.menuItemViewModel;
        BottomNavigationView view = this.view;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(menuItemViewModel, "$menuItemViewModel");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "$view");
        // A model that is not selected returns true, reporting the click as consumed without
        // calling the handler.
        if (!menuItemViewModel.selected) {
            return true;
        }
        // A selected model returns false in every case, so normal menu handling continues; the
        // handler runs only when the view's selected id equals this item's id and onItemClick is
        // set.
        if (view.getSelectedItemId() != menuItem.getItemId() || (onItemClick = menuItemViewModel.onItemClick) == null) {
            return false;
        }
        onItemClick.invoke(menuItemViewModel);
        return false;
    }
}
