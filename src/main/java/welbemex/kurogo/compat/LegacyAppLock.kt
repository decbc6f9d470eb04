package welbemex.kurogo.compat

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope

/** The app lock as the legacy shell reaches it: the shared lock and the global preferences. */
object LegacyAppLock {
    private var appLockSupplier: (() -> Any)? = null
    private var preferencesSupplier: (() -> SharedPreferences)? = null
    private var coroutineScope: CoroutineScope? = null

    @JvmStatic
    fun configure(scope: CoroutineScope, preferences: () -> SharedPreferences, appLock: () -> Any) {
        coroutineScope = scope
        preferencesSupplier = preferences
        appLockSupplier = appLock
    }
}
