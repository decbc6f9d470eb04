package welbemex.kurogo.login

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import login.LoginTokenHandler

/** Gives the sign-in steps the activity they show over, waiting for one when there is none yet. */
class LoginCoordinator(
    override val context: Context,
    private val coroutineScope: CoroutineScope,
    override val preferences: SharedPreferences,
    private val currentActivity: suspend () -> Activity?
) : LoginTokenHandler {
    override suspend fun activityProvider(): FragmentActivity = currentActivity() as FragmentActivity
}
