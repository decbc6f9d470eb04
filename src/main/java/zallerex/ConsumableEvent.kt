package zallerex

/** A one-shot event: the content is handed out the first time it is read, and null after that. */
open class ConsumableEvent<T>(private val content: T) {
    private var consumed = false

    @Synchronized
    fun getValue(): T? {
        if (consumed) return null
        consumed = true
        return content
    }
}
