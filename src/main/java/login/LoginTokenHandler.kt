package login

import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import api.sequencer.LoginApiResponse

/** Gives the activity the biometric sign-in offer after a token login is shown over. */
interface LoginTokenHandler {
    val context: Context
    /** Where the sign-in credentials and opt-outs are kept. */
    val preferences: SharedPreferences

    suspend fun activityProvider(): FragmentActivity

    /** Offers the biometric sign-in for the reply's token over the current activity. */
    suspend fun offerBiometricOptIn(response: LoginApiResponse) = LoginDialogCoroutine(response, this).run()
}
