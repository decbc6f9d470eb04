/*
 * Creates a WebBridgeViewModel from the caller's scope and callback, the dependencies' javascript
 * callback store, and a new ActivityRefAdapterF over the activity lifecycle monitor.
 */
package app.dependencies

import app.webbridge.WebBridgeViewModel
import kotlinx.coroutines.CoroutineScope

class ViewModelFactory(private val dependencies: EntryPointDependenciesImpl) {
    operator fun invoke(p0: CoroutineScope, p1: (Any?) -> Unit): WebBridgeViewModel =
        WebBridgeViewModel(p0, dependencies.getJavascriptCallbackStore(), p1, ActivityRefAdapterF(dependencies.activityLifecycleMonitor))
}
