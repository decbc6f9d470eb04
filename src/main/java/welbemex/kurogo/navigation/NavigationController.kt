package welbemex.kurogo.navigation

import app.content.viewmodel.WebContentViewModelCreator
import app.dependencies.NavigationCallback
import app.dependencies.OpenUrlRef
import app.messages.TransientMessageHelper
import app.module.ActivityLifecycleMonitor
import app.module.ActivityResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import resources.ResourceProvider

/**
 * The web content creator of the content request runner, holding what the web content it makes
 * navigates with: the activities and their results, the snackbar messages, the site theme, the
 * navigation event and command flows, the opener of outside links, the graph and its reload.
 */
class NavigationController(
    val scope: CoroutineScope,
    val resourceProvider: ResourceProvider,
    val activityLifecycleMonitor: ActivityLifecycleMonitor,
    val activityResults: Flow<ActivityResult>,
    val transientMessageHelper: TransientMessageHelper,
    val siteTheme: Flow<*>,
    val navigationEvents: MutableSharedFlow<Any>,
    val navigationCommands: MutableSharedFlow<Any>,
    val openUrl: OpenUrlRef,
    val navigationCallback: NavigationCallback,
    val reloadNavigation: () -> Unit
) : WebContentViewModelCreator()
