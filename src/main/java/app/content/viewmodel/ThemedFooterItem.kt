package app.content.viewmodel

import app.binding.BindingComponent
import app.renvitro.RenviTro
import edu.kean.keanmobile.R

/** The navigation menu's footer row. */
class ThemedFooterItem(
    val themedMenuFooter: ThemedMenuFooter,
    val onLinkClick: (RenviTro) -> Unit,
) : BindingComponent(R.layout.navigation_menu_footer_view_model)
