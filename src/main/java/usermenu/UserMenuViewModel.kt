/*
 * Builds the flat row list for the user menu layout from the API response. Each section adds a
 * heading row followed by one row per link. A close row comes next when the menu is closable, and
 * the footer is added last if one is given.
 */
package usermenu

import api.sequencer.MenuLink
import api.sequencer.UserMenuApiResponse
import app.binding.BindingComponent
import edu.kean.keanmobile.R
import resources.ResourceProvider
import style.ItemStyle

class UserMenuViewModel(
    val resourceProvider: ResourceProvider,
    val userMenu: UserMenuApiResponse,
    @JvmField val userInfo: ItemStyle,
    val isClosable: Boolean,
    val onClickLink: (MenuLink) -> Unit,
    val onClose: () -> Unit,
    val footer: BindingComponent?,
) : BindingComponent(R.layout.user_menu_view_model) {

    @JvmField val title = userMenu.title

    /**
     * For example, two sections with two links and one link, closable and with a footer, give 2
     * headings + 3 links + close + footer = 7 rows.
     */
    @JvmField val items = userMenu.menuSections.flatMap { section ->
        listOf(
            SectionHeadingViewModel(section.heading, userInfo)
        ) + section.links.map { menuLink ->
            LinkViewModel(menuLink, userInfo) {
                // The menu closes before the link handler runs.
                onClose()
                onClickLink(menuLink)
            }
        }
    }.let { items ->
        if (isClosable) {
            // A close label from the API takes priority over the built-in string.
            val label = userMenu.closeLabel ?: resourceProvider.getString(R.string.close_menu)
            items + CloseMenuViewModel(label, onClose)
        } else {
            items
        }
    }.let { items ->
        items + listOfNotNull(footer)
    }

}
