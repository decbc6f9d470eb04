package app.lock

import android.app.Activity
import app.browser.SplashFragment
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope

/**
 * The screen that shows the app lock: its splash fragment, its scope and how it signs out.
 */
interface AppLockUi {
    var fragmentRef: WeakReference<SplashFragment>?

    val scope: CoroutineScope

    val finisher: Activity

    suspend fun signOutAsync(authorities: List<String>)
}
