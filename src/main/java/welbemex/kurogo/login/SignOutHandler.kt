package welbemex.kurogo.login

import android.app.Activity
import login.ExplicitLogoutCommand

/** Signs out of the given authorities through the site's stored logout APIs. */
class SignOutHandler {
    private val command = ExplicitLogoutCommand()

    suspend fun signOut(authorities: List<String>) {
        command.signOut(authorities)
    }

    /** A legacy screen also goes to the page the site returns to. */
    suspend fun signOutFromActivity(activity: Activity, authorities: List<String>) {
        command.signOut(activity, authorities)
    }
}
