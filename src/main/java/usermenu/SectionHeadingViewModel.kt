package usermenu

import app.binding.BindingComponent
import edu.kean.keanmobile.R
import style.ItemStyle

class SectionHeadingViewModel(
    heading: String?,
    @JvmField val userMenu: ItemStyle
) : BindingComponent(R.layout.user_menu_section_heading_view_model) {
    /**
     * Null when a section has no heading; the binding then shows a spacer instead of the heading.
     */
    @JvmField val heading: String? = heading

}
