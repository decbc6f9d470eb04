package app.lock

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Stored app-lock authorities and timeouts, and the lock result computed from them.
 */
interface AppLockRepository {
    var currentAppLockResult: AppLockResult

    fun getSoonestTimeoutMillis(): Long?

    fun setTimeout(authority: String, timeoutSeconds: Long)

    fun refreshResult()

    fun removeAuthority(authority: String)

    fun reset()

    /** Delegate that holds the repository's current value, starting at [initial]. */
    fun <T> state(initial: T): ReadWriteProperty<Any?, T> = object : ReadWriteProperty<Any?, T> {
        private var value = initial

        override fun getValue(thisRef: Any?, property: KProperty<*>): T = value

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            this.value = value
        }
    }

    data class AppLockResult(
        val isLocked: Boolean = false,
        val authorities: List<String> = emptyList()
    )
}
