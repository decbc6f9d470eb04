package welbemex.kurogo.applock

import android.content.Context
import app.module.ActivityLifecycleMonitor
import app.biometric.BiometricChallenge
import app.browser2.UrlNavigator
import callbacks.Callback
import edu.kean.keanmobile.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import values.Empty
import app.content.VersionCheckHelper as UserSession

/**
 * When the app lock engages, asks the user to confirm with biometrics or the device credential.
 * After a cancel the user may try again or sign out of the locking authorities, which loads the
 * app content again.
 */
class AppLockManager(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val appLock: AppLock,
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val userSession: UserSession,
    private val signOut: suspend (List<String>) -> Unit,
    private val loadAppContentAfterSignOut: () -> Unit
) {
    init {
        coroutineScope.launch {
            appLock.locked.filter { it }.collect { challenge() }
        }
    }

    private suspend fun challenge() {
        val activity = activityLifecycleMonitor.getActivity()
        BiometricChallenge(
            activity,
            coroutineScope,
            context.getString(R.string.app_name),
            { _: Any? -> appLock.unlock() },
            { _: Any? -> onCancelled() }
        )
    }

    /** A cancelled challenge offers to try again or to sign out of the locking authorities. */
    private fun onCancelled() {
        // The dialog is built on the main thread.
        coroutineScope.launch(Dispatchers.Main) {
            val activity = activityLifecycleMonitor.getActivity() ?: return@launch
            UrlNavigator.showBiometricCanceledDialog(
                activity,
                Callback { coroutineScope.launch { challenge() }; Empty.INSTANCE },
                Callback {
                    coroutineScope.launch {
                        signOut(appLock.authorities)
                        appLock.unlock()
                        loadAppContentAfterSignOut()
                    }
                    Empty.INSTANCE
                }
            )
        }
    }
}
