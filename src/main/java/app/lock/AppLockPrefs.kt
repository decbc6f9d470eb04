/*
 * Stores app-lock authorities and their per-authority timeouts in shared preferences, and keeps a
 * lock result derived from them. The authority set lives under one string-set key, and each
 * timeout lives under a key built from its authority. setTimeout and removeAuthority update both
 * in one edit. The cached result changes only through refreshResult or reset, so writes alone
 * leave it unchanged.
 */
package app.lock

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.databinding.BaseObservable
import app.dependencies.GlobalPreferencesSupplier

class AppLockPrefs : BaseObservable(), AppLockRepository {
    private val prefsProvider: () -> SharedPreferences =
        GlobalPreferencesSupplier

    /**
     * Starts from the authorities stored when the object is built.
     */
    override var currentAppLockResult: AppLockRepository.AppLockResult by state(computeResult())
        @Synchronized get

    fun getAuthorities(): MutableSet<String> {
        // Copy, since the set returned by SharedPreferences must not be modified
        return prefsProvider()
                .getStringSet("app-lock-kgoAuthorities", null)?.toMutableSet() ?: mutableSetOf()
    }

    private fun timeoutKey(authority: String): String {
        return String.format("app-lock-timeout-%s", authority)
    }

    /**
     * Returns the smallest positive timeout, stored in seconds, in milliseconds. For example, a
     * stored 30 gives 30000. Returns null when no timeout is positive.
     */
    override fun getSoonestTimeoutMillis(): Long? {
        // Authorities with no stored timeout read as 0, and the filter drops them.
        return getAuthorities().map { Pair(it, prefsProvider().getLong(timeoutKey(it), 0)) }
                .filter { it.second > 0 }.map {
                    it.second
                }.minOrNull()?.times(1000)
    }

    override fun setTimeout(authority: String, timeoutSeconds: Long) {
        prefsProvider().edit {
            this.putLong(timeoutKey(authority), timeoutSeconds)
            // getAuthorities returns a copy, so adding to it and writing it back stores a new set.
            this.putStringSet("app-lock-kgoAuthorities", getAuthorities().apply {
                add(authority)
            })
        }
    }

    override fun refreshResult() {
        // Reads preferences before taking the lock, so only the assignment is serialized with
        // reset and the synchronized getter.
        var result = computeResult()
        synchronized(this) {
            currentAppLockResult = result
        }
    }

    override fun removeAuthority(authority: String) {
        prefsProvider().edit {
            this.remove(timeoutKey(authority))
            this.putStringSet("app-lock-kgoAuthorities", getAuthorities().apply {
                remove(authority)
            })
        }
    }

    /**
     * Clears only the cached result to a default AppLockResult; stored authorities and timeouts
     * stay.
     */
    override fun reset() = synchronized(this) {
        currentAppLockResult = AppLockRepository.AppLockResult()
    }

    private fun computeResult(): AppLockRepository.AppLockResult {
        val authorities = getAuthorities()
        // The first argument is true exactly when at least one authority is stored.
        return AppLockRepository.AppLockResult(authorities.isNotEmpty(), authorities.toList())
    }
}
