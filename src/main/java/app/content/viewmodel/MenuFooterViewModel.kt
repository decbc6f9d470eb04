package app.content.viewmodel

import app.binding.BindingComponent
import app.renvitro.BridgeMessage
import edu.kean.keanmobile.R

/** The user menu's footer row. */
class MenuFooterViewModel(
    val themedMenuFooter: ThemedMenuFooter,
    val onLinkClick: (BridgeMessage) -> Unit,
) : BindingComponent(R.layout.navigation_menu_footer_view_model)
