package app.content

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import toolbar.ToolbarViewModel

/**
 * Combines the user menu and navigation menu responses of the API sequencer into
 * a menu item model and forwards it to the toolbar view model.
 */
class UserMenuInitializerJob(
    private val initializer: Modo4ContentInitializer,
    private val toolbarViewModel: ToolbarViewModel
) {

    suspend fun run() {
        // Nothing is emitted until both flows have a value. Null user menus are dropped, but a
        // null navigation menu is passed through.
        combine(
            initializer.apiSequencer.menusAccessor.filterNotNull(),
            initializer.apiSequencer.menusUpdater
        ) { userMenuApiResponse, navigationMenuApiResponse ->
            UserMenuResponseBuilder(initializer).build(userMenuApiResponse, navigationMenuApiResponse)
        }.collect(UserMenuCollector(toolbarViewModel))
    }
}
