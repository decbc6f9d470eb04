package app.content.viewmodel

import api.sequencer.MenuLink
import app.binding.BindingComponent
import style.ContentItem
import app.renvitro.BridgeMessage
import app.renvitro.RenviTroImpl
import app.renvitro.RenviTroCreator
import edu.kean.keanmobile.R

/**
 * Holds a [MenuLink] for a navigation menu link item
 */
class NavigationMenuLinkViewModel (@JvmField val menuLink: MenuLink,
                                   @JvmField val theme: ContentItem,
                                   @JvmField val onSelected: (BridgeMessage) -> Unit
                                   ) : BindingComponent(R.layout.navigation_menu_link_view_model)
{

    /**
     * A RenviTro generated from [MenuLink.url]
     */
    val url : RenviTroImpl? by lazy { menuLink.url?.let { RenviTroCreator.create(it) } }

    /**
     * The label for the navigation menu link
     */
    @JvmField val label : String = menuLink.label

    /**
     * The label for a potential subtitle for the navigation menu link
     */
    @JvmField val subtitle : String = menuLink.subtitle

    /**
     * The icon name of the navigation menu link
     */
    @JvmField val iconName : String = menuLink.iconName

}
