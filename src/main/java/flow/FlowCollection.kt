package flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** The upstream flow, with each value handed to the action before it goes on. */
class FlowCollection<T>(private val upstream: Flow<T>, private val action: FlowCollector<T>) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        upstream.collect { value ->
            action.emit(value)
            collector.emit(value)
        }
    }
}
