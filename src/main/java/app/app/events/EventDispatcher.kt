/*
 * Passes each emitted value to every registered callback in insertion order, locking the listener
 * set for both registration and dispatch.
 */
package app.events

class EventDispatcher<T> : Emitter<T> {

    @JvmField
    val listeners = LinkedHashSet<(T) -> Unit>()

    override fun emit(value: T) {
        synchronized(listeners) {
            // Iterates a copy, so callbacks can add or remove listeners during dispatch without
            // breaking the loop.
            listeners.toList().forEach { it.invoke(value) }
        }
    }

    fun addListener(listener: (T) -> Unit) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: (T) -> Unit) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }
}
