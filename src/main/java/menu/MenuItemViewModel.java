package menu;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** An item of the bottom navigation: whether it is the selected one, and what a click on it does. */
public final class MenuItemViewModel {
    public final boolean selected;
    public final Function1<MenuItemViewModel, Unit> onItemClick;

    public MenuItemViewModel(boolean selected, Function1<MenuItemViewModel, Unit> onItemClick) {
        this.selected = selected;
        this.onItemClick = onItemClick;
    }
}
