package app.content.viewmodel

import android.net.Uri
import app.content.UserMenuSelectionAction

/** One toolbar menu entry: its title, its icon and the action run when it is chosen. */
class MenuItemModel(
    @JvmField val title: String,
    @JvmField val icon: MenuItemIcon,
    @JvmField val action: UserMenuSelectionAction,
    @JvmField val showAsAction: ShowAsAction = ShowAsAction.Always,
) {
    /** A drawable resource, and an image URL that replaces it once loaded when not null. */
    class MenuItemIcon(iconResourceId: Int, name: Uri?) {
        @JvmField val resId: Int = iconResourceId
        @JvmField val url: Uri? = name
    }

    enum class ShowAsAction { Always, IfRoom, Never }
}
