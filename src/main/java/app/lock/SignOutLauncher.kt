/*
 * Callback that launches in the lock UI's scope, calls signOutAsync with the given authorities,
 * then finishes through the UI's finisher.
 */
package app.lock

import base.BaseActivity
import kotlinx.coroutines.launch

class SignOutLauncher(private val activity: AppLockUi,
                      private val callback: BaseActivity,
                      private val authoritiesList: List<String>) : () -> Unit {
    override fun invoke() {
        val scope = activity.scope
        scope.launch {
            activity.signOutAsync(authoritiesList)
            activity.finisher.finish()
        }
    }

}
