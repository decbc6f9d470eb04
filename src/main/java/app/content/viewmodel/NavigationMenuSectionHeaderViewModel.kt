package app.content.viewmodel

import app.binding.BindingComponent
import style.ContentItem
import app.util.normalized
import edu.kean.keanmobile.R

/**
 * A view model for an item representing the title of a
 * section in a topic navigation menu
 */
class NavigationMenuSectionHeaderViewModel(title: String?, @JvmField val theme: ContentItem) :
    BindingComponent(R.layout.navigation_menu_section_header_view_model) {

    /**
     * The section title
     */
    @JvmField val title: String? = title.normalized()
}
