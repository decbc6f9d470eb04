package app.content

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import app.auth.LaunchParams
import app.auth.UpdatedContentMessageRequest
import base.BaseActivity
import kotlinx.coroutines.launch

/**
 * For Java callers: runs the version check in the activity's lifecycle scope and hands its result
 * to onResult on the main thread.
 */
fun isModo4Interop(
    helper: VersionCheckHelper,
    activity: BaseActivity,
    launchParams: LaunchParams?,
    onResult: (Boolean) -> Any?
) {
    val request = launchParams?.baseUrl?.let { UpdatedContentMessageRequest(it) }
    activity.lifecycleScope.launch {
        val result = helper.isModo4(request)
        // A launcher stopped meanwhile (in the device settings) goes on once it is started again.
        activity.withStarted { onResult(result) }
    }
}
