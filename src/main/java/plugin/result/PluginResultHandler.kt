/*
 * Routes RenviTroResult plugin results either to content-request callbacks or to direct activity
 * launches. When isActiveCheck returns true, the result's message becomes a ContentRequest, which
 * goes to the modal or the main callback depending on isShowModally. Otherwise the legacy path
 * takes the current activity from the lifecycle monitor and starts ModuleActivity or switches
 * modules. collectPluginResults applies this to each result from a flow within the given scope.
 */
package plugin.result

import android.content.Intent
import app.auth.RequestParams
import app.browser2.UrlNavigator
import app.content.ContentRequest
import app.module.ActivityLifecycleMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import welbemex.kurogo.activity.ModuleActivity

class PluginResultHandler(
    private val coroutineScope: CoroutineScope,
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val isActiveCheck: suspend () -> Boolean,
    private val mainResultCallback: (ContentRequest) -> Unit,
    private val modalResultCallback: (ContentRequest) -> Unit,
) {

    /** Handles each plugin result the flow emits, in coroutineScope, until that scope ends. */
    fun collectPluginResults(results: Flow<PluginResult>) {
        coroutineScope.launch {
            results.collect { result -> if (result is RenviTroResult) handleRenviTroResult(result) }
        }
    }

    suspend fun handleRenviTroResult(result: RenviTroResult) {
        if (isActiveCheck()) {
            val contentRequest =
                ContentRequest(result.resultUrl, RequestParams(result.resultUrl.url() ?: ""))
            if (result.isShowModally) {
                modalResultCallback(contentRequest)
            } else {
                mainResultCallback(contentRequest)
            }
        } else {
            handleLegacyRenviTroResult(result)
        }
    }

    suspend fun handleLegacyRenviTroResult(result: RenviTroResult) {
        val activity = activityLifecycleMonitor.getActivity()
        val url = result.resultUrl.url()
        if (result.isShowModally) {
            val intent = Intent(activity, ModuleActivity::class.java)
                .apply {
                    putExtra("url", url)
                    // REORDER_TO_FRONT brings an existing ModuleActivity instance forward instead
                    // of stacking a new one.
                    flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                }
            // startActivityIfNeeded skips the launch when the current activity would handle the
            // intent itself.
            activity.startActivityIfNeeded(intent, 0)
            UrlNavigator.finishingFromSwitch = false
        } else {
            // This cast throws ClassCastException if the current activity is not a
            // base.BaseActivity.
            UrlNavigator.startModuleAndFinish(activity as base.BaseActivity, url)
        }
    }
}
