package login

import androidx.fragment.app.FragmentActivity

/** Gives the activity the biometric sign-in offer after a token login is shown over. */
interface LoginTokenHandler {
    suspend fun activityProvider(): FragmentActivity
}
