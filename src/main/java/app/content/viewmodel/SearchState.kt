package app.content.viewmodel

import api.sequencer.SiteSearchForm
import app.binding.BindingComponent
import app.renvitro.RenviTro
import style.ContentItem
import edu.kean.keanmobile.R

/** The navigation menu's search field: the site's search form styled with the menu theme. */
class SearchState(
    val form: SiteSearchForm,
    contentTheme: ContentItem,
    val onSearchClick: (RenviTro) -> Unit,
) : BindingComponent(R.layout.navigation_menu_section_heading_view_model) {
    @JvmField val style: ContentItem = contentTheme
    @JvmField val queryHint: String? = form.textInputPlaceHolder
}
