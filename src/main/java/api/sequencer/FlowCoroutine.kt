package api.sequencer

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.channelFlow

/**
 * A cold flow whose values are those the block sends, the block running anew for each collector.
 */
class FlowCoroutine<T>(private val block: suspend (SendChannel<T>) -> Unit) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        channelFlow<T> { block(this) }.collect(collector)
    }
}
