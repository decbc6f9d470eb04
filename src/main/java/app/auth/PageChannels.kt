package app.auth

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Where revalidated pages go: full new content, or a notice that a background page was updated.
 */
class PageChannels {
    /** Sending never blocks the interceptor; collectors of [flow] receive the messages. */
    class Channel<T> {
        private val messages = MutableSharedFlow<T>(extraBufferCapacity = Int.MAX_VALUE)
        val flow: SharedFlow<T> = messages.asSharedFlow()

        fun send(message: T) {
            messages.tryEmit(message)
        }
    }

    @JvmField val contentChannel = Channel<ContentMessage>()
    @JvmField val updateChannel = Channel<UpdatedContentMessageRequest>()
}
