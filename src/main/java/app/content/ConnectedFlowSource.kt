/*
 * Turns each upstream connection state into a Boolean, emitting false for Disconnected and true
 * for every other state, in upstream order.
 */
package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.ConnectionState

class ConnectedFlowSource(private val upstream: Flow<ConnectionState>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect { state ->
            collector.emit(state !is ConnectionState.Disconnected)
        }
    }
}
