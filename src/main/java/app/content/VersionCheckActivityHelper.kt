/*
 * Waits on the API sequencer's hello state for a response that passes HelloApiResponseCheck. The
 * check is built from the request's base URL, or from null when there is no request. The class
 * reports Modo4 or signed-in status from that response and also launches KurogoContentActivity.
 */
package app.content

import android.content.Intent
import api.sequencer.ApiSequencer
import app.auth.UpdatedContentMessageRequest
import base.BaseActivity
import welbemex.kurogo.content.KurogoContentActivity
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class VersionCheckActivityHelper(private val apiSequencer: ApiSequencer) {

    suspend fun isModo4(request: UpdatedContentMessageRequest?): Boolean {
        apiSequencer.helloStateFlow.filterNotNull().first {
            HelloApiResponseCheck(request?.let { app.auth.ExpectedAppUrl(it.baseUrl) }).invoke(it)
        }
        // The result is true once a matching hello arrives, and the call suspends until then.
        return true
    }

    /** The signed-in state: the hello's authentication, once a hello passes the check for this request. */
    suspend fun isAuthenticated(request: UpdatedContentMessageRequest?): Boolean =
        apiSequencer.helloStateFlow.filterNotNull().first {
            HelloApiResponseCheck(request?.let { app.auth.ExpectedAppUrl(it.baseUrl) }).invoke(it)
        }.authentication?.isAuthenticated == true

    fun openKurogoContentActivity(currentActivity: BaseActivity, currentIntent: Intent) {
        // The copy keeps the current intent's extras and data while only the target component
        // changes.
        val intent = Intent(currentIntent).setClass(currentActivity, KurogoContentActivity::class.java)
        currentActivity.startActivity(intent)
    }

}
