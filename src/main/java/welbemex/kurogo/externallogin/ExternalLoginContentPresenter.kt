package welbemex.kurogo.externallogin

import android.app.Activity
import android.content.Intent
import api.sequencer.LoginApiResponse
import app.module.ActivityLifecycleMonitor
import app.renvitro.RenviTroCreator
import app.zallerex.LoginUtils
import base.BaseActivity
import edu.kean.keanmobile.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.withContext
import welbemex.kurogo.activity.TabLoginActivity
import app.module.ActivityResult

/**
 * Shows a sign-in page in a browser tab (TabLoginActivity, request 30) and waits for the site's
 * sign-in reply; closing the tab without one ends the wait with null.
 */
class ExternalLoginContentPresenter(
    private val coroutineScope: CoroutineScope,
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val loginResponses: StateFlow<Pair<LoginApiResponse?, String?>?>,
    private val activityEvents: Flow<ActivityResult>
) {
    suspend fun present(loginUrl: String, toolbarColor: Int): LoginApiResponse? {
        val activity = activityLifecycleMonitor.getActivity() ?: return null
        // Only a reply that arrives after the tab opens counts; its return URL may be overridden.
        val previous = loginResponses.value
        val replies = loginResponses
            .filter { it != null && it !== previous }
            .map { pair -> pair!!.first?.let { response -> pair.second?.let { response.copy(returnUrl = it) } ?: response } }
        val cancelled = activityEvents
            .filter { it.requestCode == REQUEST_CODE && it.resultCode != Activity.RESULT_OK }
            .map { null }
        withContext(Dispatchers.Main) {
            // The page gets the return URL the browser comes back to the app by, as in the legacy shell.
            val page = LoginUtils.prepareLoginRedirect(activity as BaseActivity, RenviTroCreator.create(loginUrl), null)
            val intent = Intent(activity, TabLoginActivity::class.java)
                .putExtra("LoginActivity", page)
                .putExtra(activity.getString(R.string.top_navigation_bar_theme_background_color), toolbarColor)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
        return merge(replies, cancelled).first()
    }

    companion object {
        const val REQUEST_CODE = 30
    }
}
