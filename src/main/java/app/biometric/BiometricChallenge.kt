/*
 * Shows a biometric or device-credential prompt and sends its outcome to one of two callbacks.
 */
package app.biometric

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager.Authenticators
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Asks the user to confirm with biometrics or the device credential: onConfirm gets the result,
 * onCancel the error code. Without an activity the challenge is cancelled at once.
 */
class BiometricChallenge(
    activity: AppCompatActivity?,
    scope: CoroutineScope,
    title: String,
    onConfirm: Function1<*, *>,
    onCancel: Function1<*, *>
) {
    /**
     * The callbacks must accept a single argument; whatever they return is ignored.
     */
    @Suppress("UNCHECKED_CAST")
    private val confirm = onConfirm as (Any?) -> Any?
    @Suppress("UNCHECKED_CAST")
    private val cancel = onCancel as (Any?) -> Any?

    init {
        // Without an activity no prompt can be shown, so the cancel callback gets null instead of
        // an error code.
        if (activity == null) {
            cancel(null)
        } else {
            scope.launch(Dispatchers.Main) {
                val callback = object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        confirm(result)
                    }

                    // Every error ends here, including the user dismissing the prompt.
                    // onAuthenticationFailed is not overridden, so a biometric that is not
                    // recognised leaves the prompt open for another try.
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        cancel(errorCode)
                    }
                }
                val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback)
                // When device credentials are allowed, the PromptInfo builder must not be given a
                // negative button, and none is set here.
                prompt.authenticate(
                    BiometricPrompt.PromptInfo.Builder()
                        .setTitle(title)
                        .setAllowedAuthenticators(Authenticators.BIOMETRIC_WEAK or Authenticators.DEVICE_CREDENTIAL)
                        .build()
                )
            }
        }
    }
}
