package welbemex.kurogo.compat

import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import welbemex.kurogo.applock.AppLock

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

    /** The lock the graph supplied in [configure]. */
    @JvmStatic
    fun appLock(): AppLock = appLockSupplier!!() as AppLock

    /** The preferences the lock's sign-in data is kept in. */
    @JvmStatic
    fun preferences(): SharedPreferences = preferencesSupplier!!()
}
