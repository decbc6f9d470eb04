/*
 * Shows the biometric opt-in dialog with the response's authority, login token and return URL. The
 * dialog appears on the fragment manager of the activity that the handler currently provides.
 */
package login

import api.sequencer.LoginApiResponse
import app.browser.BiometricOptInDialog

class LoginDialogCoroutine(private val response: LoginApiResponse, private val handler: LoginTokenHandler) {

    suspend fun run() {
        BiometricOptInDialog.newInstance(response.authority,
            response.loginToken,
            response.returnUrl,
            null).show(handler.activityProvider().supportFragmentManager, BiometricOptInDialog.TAG)
    }
}
