package app.content

import android.content.Intent
import app.auth.UpdatedContentMessageRequest
import base.BaseActivity

/**
 * The version check as the activities use it, by name from Java: done by [VersionCheckActivityHelper].
 */
class VersionCheckHelper(private val helper: VersionCheckActivityHelper) {

    /** Suspends until a hello reply passes the check for request. */
    suspend fun isModo4(request: UpdatedContentMessageRequest? = null): Boolean = helper.isModo4(request)

    fun openKurogoContentActivity(currentActivity: BaseActivity, currentIntent: Intent) =
        helper.openKurogoContentActivity(currentActivity, currentIntent)
}
