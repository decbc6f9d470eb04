/*
 * Receives each menu item model from a flow and hands it to the toolbar view model, switching to
 * the main dispatcher for every call.
 */
package app.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import toolbar.ToolbarViewModel
import app.content.viewmodel.MenuItemModel

class UserMenuCollector(
    private val toolbarViewModel: ToolbarViewModel
): FlowCollector<MenuItemModel> {
    override suspend fun emit(value: MenuItemModel) {
        withContext(Dispatchers.Main) {
            toolbarViewModel.setUserMenu(value)
        }
    }
}
