/*
 * Adapts one menu link for its layout binding, keeping the link's fields alongside the styling and
 * tap action passed in.
 */
package usermenu

import api.sequencer.MenuLink
import app.urls.AppLinks
import app.binding.BindingComponent
import edu.kean.keanmobile.R
import style.ItemStyle

class LinkViewModel(
    menuLink: MenuLink,
    @JvmField val userMenu: ItemStyle,
    @JvmField val onClick: () -> Unit,
) : BindingComponent(R.layout.user_menu_section_link_view_model) {
    @JvmField val title = menuLink.title
    @JvmField val url = menuLink.url
    /**
     * This is null when the link has no app URL; otherwise only the query part of the parsed URL
     * is kept.
     */
    @JvmField val appUrl = menuLink.appUrl?.let { url ->
        AppLinks.parseUrl(url).rawQuery
    }
    @JvmField val target = menuLink.target

}
