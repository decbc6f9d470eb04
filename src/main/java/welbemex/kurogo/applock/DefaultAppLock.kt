/*
 * Locks the app on return to the foreground once the time spent in the background reaches the
 * soonest timeout the repository reports, and the locked flag stays set until unlock clears it.
 * Timeout and authority changes each refresh the repository's result.
 */
package welbemex.kurogo.applock

import app.lock.AppLockPrefs
import app.lock.AppLockRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The app lock over the timeouts stored in the global preferences. */
class DefaultAppLock(private val repository: AppLockRepository = AppLockPrefs()) : AppLock {

    private val lockedState = MutableStateFlow(false)
    override val locked: StateFlow<Boolean> = lockedState.asStateFlow()

    /**
     * Null when no background time is pending, and cleared on each foreground, so a repeated
     * foreground call does nothing.
     */
    private var backgroundedAt: Long? = null

    override val authorities: List<String>
        get() = repository.currentAppLockResult.authorities

    @Synchronized
    override fun onBackground(timeMillis: Long) {
        backgroundedAt = timeMillis
    }

    @Synchronized
    override fun onForeground(timeMillis: Long) {
        val since = backgroundedAt ?: return
        backgroundedAt = null
        val timeout = repository.getSoonestTimeoutMillis() ?: return
        // Background at 10000, foreground at 70000 and a soonest timeout of 60000 ms give 60000 >=
        // 60000, so the app locks.
        if (timeMillis - since >= timeout) {
            lockedState.value = true
        }
    }

    override fun unlock() {
        lockedState.value = false
    }

    override fun setTimeout(authority: String, timeoutSeconds: Long) {
        // The repository keeps seconds and hands back milliseconds.
        repository.setTimeout(authority, timeoutSeconds)
        repository.refreshResult()
    }

    override fun removeAuthority(authority: String) {
        repository.removeAuthority(authority)
        repository.refreshResult()
    }

    override fun reset() = repository.reset()
}
