/*
 * Callback that keeps the delivered splash fragment on the lock UI as a weak reference, then
 * resumes the coroutine waiting for it.
 */
package app.lock

import app.browser.SplashFragment
import java.lang.ref.WeakReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ResultCapture(
    private val activity: AppLockUi,
    private val continuation: Continuation<SplashFragment>
) : (SplashFragment) -> Unit {
    override fun invoke(fragment: SplashFragment) {
        activity.fragmentRef = WeakReference(fragment)
        continuation.resume(fragment)
    }
}
