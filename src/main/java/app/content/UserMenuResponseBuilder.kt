/*
 * Turns a user menu response and an optional navigation menu response into a menu item model for
 * the toolbar. The title prefers displayTitle over title, the icon's resource depends on the site
 * theme, and tapping the item runs a UserMenuSelectionAction.
 */
package app.content

import api.sequencer.UserMenuApiResponse
import api.sequencer.NavigationMenuApiResponse
import app.renvitro.RenviTroCreator
import app.content.viewmodel.MenuItemModel
import app.content.viewmodel.MenuItemModel.MenuItemIcon
import edu.kean.keanmobile.R
import theme.isDark

class UserMenuResponseBuilder(
    private val initializer: Modo4ContentInitializer
){
    fun build(userMenu: UserMenuApiResponse, footer: NavigationMenuApiResponse?): MenuItemModel {
        val siteConfig = initializer.apiSequencer.siteConfigFlow.value
        // With no site config, theme or navigationGroupLinks, the light user icon is used.
        val useDarkIcon = siteConfig?.theme?.navigationGroupLinks?.let { isDark(it) } ?: false
        val resId = if (useDarkIcon) R.drawable.menu_user_dark else R.drawable.menu_user
        val title = userMenu.displayTitle ?: userMenu.title
        val icon = MenuItemIcon(iconResourceId = resId, name = RenviTroCreator.create(userMenu.iconUrl)?.appUri)
        val action = UserMenuSelectionAction(initializer, userMenu, footer)
        return MenuItemModel(title, icon, action)
    }

}
