package app.events

// Remembers the last emitted value and forwards it to a dispatcher.
class LatestValueHolder<T> : Emitter<T> {

    @JvmField
    var value: T? = null

    @JvmField
    val delegate: Emitter<T> = EventDispatcher()

    /**
     * Holding the lock keeps the stored value matching the forwarding order across threads.
     */
    @Synchronized
    override fun emit(value: T) {
        this.value = value
        delegate.emit(value)
    }
}
