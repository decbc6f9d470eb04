/*
 * Holds the live toolbar and navigation menu view models for a fullscreen plugin screen.
 */
package plugin.result

import androidx.lifecycle.LiveData
import app.content.viewmodel.NavigationMenuViewModel
import toolbar.ToolbarViewModel

data class FullscreenPluginViewModel(
    @JvmField val toolbarViewModel: LiveData<ToolbarViewModel>,
    @JvmField val navigationMenuViewModel: LiveData<NavigationMenuViewModel>,
)
