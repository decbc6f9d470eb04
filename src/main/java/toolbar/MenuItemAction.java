/*
 * Adapts a menu entry's action to a Kotlin Function0, so Java code such as MenuItemListener can
 * invoke it and receive Unit.
 */
package toolbar;

import app.content.viewmodel.MenuItemModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Runs the action of a toolbar menu entry. */
public final class MenuItemAction implements Function0<Unit> {
    private final MenuItemModel model;

    public MenuItemAction(MenuItemModel model) {
        this.model = model;
    }

    @Override
    public Unit invoke() {
        model.action.invoke();
        return Unit.INSTANCE;
    }
}
