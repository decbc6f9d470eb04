package app.webbridge

import app.dependencies.ActivityRefAdapterF
import bridge.Callback
import bridge.CallbackResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The JavaScript bridge of one web page in the newer shell: command results go to the page's
 * result sink on the main thread, where the page runs their script.
 */
class WebBridgeViewModel(
    private val scope: CoroutineScope,
    private val callbackStore: Any?,
    private val onResult: (Any?) -> Unit,
    private val activityRef: ActivityRefAdapterF,
) : Callback {
    override fun executeJavascript(result: CallbackResult) {
        scope.launch(Dispatchers.Main) { onResult(result) }
    }
}
