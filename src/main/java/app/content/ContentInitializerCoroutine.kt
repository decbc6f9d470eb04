/*
 * Reacts to a login API response within ViewUtils.runner by cancelling any pending progress job,
 * updating the stored credential, letting the content pipe respond and recording the return URL.
 * Sign-out clears the credential; on a secure device a failed login clears it and a successful one
 * with a token and return URL may lead to the biometric opt-in.
 */
package app.content

import app.browser.BiometricOptInDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import login.LoginActionType
import api.sequencer.LoginApiResponse
import app.browser2.UrlNavigator
import util.ViewUtils
import urls.KgoUrlCreator
import app.zallerex.LoginUtils

/**
 * Handle a [LoginApiResponse].
 */
internal fun Modo4ContentInitializer.handleLoginResponse(loginApiResponse: LoginApiResponse) {
    ViewUtils.runner.execute(loginApiResponse) {
        // cancel the running job, if any
        progressOverride?.cancel()
        // Update the stored credential if applicable.
        with(credentialManager) {
            val deviceSecure = UrlNavigator.isDeviceSecure(
                context
            )
            // True when preferences already hold this authority's key, which the opt-in check
            // treats as an earlier opt-out.
            val previousOptOut =
                preferences.contains(
                    BiometricOptInDialog.authKey(
                        loginApiResponse.authority
                    )
                )
            when {
                // If response is to sign out, clear credential if applicable.
                loginApiResponse.actionType == LoginActionType.SignOut -> {
                    LoginUtils.clearCredential(
                        preferences,
                        loginApiResponse.authority
                    )
                }
                // Insecure devices fall through with the credential untouched, as do responses
                // that are not login responses.
                deviceSecure -> {
                    when {
                        ViewUtils.isLoginResponse(loginApiResponse) && !loginApiResponse.isSuccessful -> {
                            // clear the local credential if the login response failed
                            LoginUtils.clearCredential(
                                preferences,
                                loginApiResponse.authority
                            )
                        }
                        ViewUtils.isLoginResponse(loginApiResponse) && loginApiResponse.isSuccessful -> {
                            // With a token and a return URL, offer the opt-in unless opted out before.
                            if (!loginApiResponse.loginToken.isNullOrBlank() &&
                                !loginApiResponse.returnUrl.isNullOrBlank() &&
                                !previousOptOut
                            ) {
                                // Launched on the main dispatcher in scope, so the offer runs
                                // asynchronously and the steps below do not wait for it.
                                scope.launch(Dispatchers.Main) {
                                    offerBiometricOptIn(loginApiResponse)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs for every response type, after the credential step, only while the pipe is taking
        // new content.
        if (modoContentRxPipe.isTakingNewContent()) {
            modoContentRxPipe.respond()
        }
        // returnUrl is replaced for every login response, failed ones included.
        if (ViewUtils.isLoginResponse(loginApiResponse)) {
            returnUrl = KgoUrlCreator.create(loginApiResponse.returnUrl)
        }
    }
}
