package usermenu

import api.sequencer.MenuLink
import app.urls.AppLinks
import app.binding.BindingComponent
import edu.kean.keanmobile.R
import style.ItemStyle

class LinkViewModel(
    menuLink: MenuLink,
    val userMenu: ItemStyle,
    val onClick: () -> Unit,
) : BindingComponent(R.layout.user_menu_section_link_view_model) {
    val title = menuLink.title
    val url = menuLink.url
    /**
     * Only the raw query of the app URL is kept; null without an app URL.
     */
    val appUrl = menuLink.appUrl?.let { url ->
        AppLinks.parseUrl(url).rawQuery
    }
    val target = menuLink.target

}
