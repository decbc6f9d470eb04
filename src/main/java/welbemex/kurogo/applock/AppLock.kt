package welbemex.kurogo.applock

import kotlinx.coroutines.flow.StateFlow

/**
 * Locks the app when it comes back after staying in the background longer than the shortest
 * timeout a signed-in authority asked for.
 */
interface AppLock {
    /** True while the app waits for the user to unlock it. */
    val locked: StateFlow<Boolean>

    /** The authorities that asked for a lock. */
    val authorities: List<String>

    fun onBackground(timeMillis: Long)

    fun onForeground(timeMillis: Long)

    fun unlock()

    fun setTimeout(authority: String, timeoutSeconds: Long)

    fun removeAuthority(authority: String)

    /** Forgets the lock result computed from the stored authorities. */
    fun reset()
}
