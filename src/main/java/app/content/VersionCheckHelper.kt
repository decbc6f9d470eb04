package app.content

import android.content.Intent
import api.sequencer.ApiSequencer
import app.auth.UpdatedContentMessageRequest
import base.BaseActivity

/**
 * The version check as the activities use it, by name from Java: done by [VersionCheckActivityHelper].
 */
class VersionCheckHelper(val helper: VersionCheckActivityHelper) {

    constructor(apiSequencer: ApiSequencer) : this(VersionCheckActivityHelper(apiSequencer))

    /** Suspends until a hello reply passes the check for request. */
    suspend fun isModo4(request: UpdatedContentMessageRequest? = null): Boolean = helper.isModo4(request)

    suspend fun check(request: UpdatedContentMessageRequest?): Boolean = isModo4(request)

    /** Whether the hello reply (for request's site when given) says the user is signed in. */
    suspend fun isAuthenticated(request: UpdatedContentMessageRequest? = null): Boolean = helper.isAuthenticated(request)

    /**
     * A notification's page (its "NotificationActivity" extra, which the launcher's resume keeps
     * while it drops "url") goes on as the "url" extra the content shell reads.
     */
    fun openKurogoContentActivity(currentActivity: BaseActivity, currentIntent: Intent) =
        helper.openKurogoContentActivity(currentActivity, Intent(currentIntent).apply {
            getStringExtra("NotificationActivity")?.let { putExtra("url", it) }
        })
}
