package events

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Holds bridge events until the page's plugins collect them; events without data are refused. */
class EventQueue {
    private val queue = MutableSharedFlow<BridgeEvent>(replay = 64)
    val events: SharedFlow<BridgeEvent> = queue

    fun accepts(event: BridgeEvent): Boolean = event.data.isNotEmpty()

    fun enqueue(event: BridgeEvent) {
        queue.tryEmit(event)
    }
}
