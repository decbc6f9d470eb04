/*
 * Holds the label and tap action for the user menu's close row.
 */
package usermenu

import app.binding.BindingComponent
import edu.kean.keanmobile.R

class CloseMenuViewModel(
    @JvmField val label: String,
    @JvmField val onClick: () -> Unit,
) : BindingComponent(R.layout.close_user_menu_view_model) {

}
