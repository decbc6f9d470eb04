package api.sequencer

import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands each new hello request to the [HeadersCollector].
 */
class NewRequestsCollector(private val headersCollector: HeadersCollector) : FlowCollector<HelloApiRequest> {
    override suspend fun emit(value: HelloApiRequest) {
        headersCollector.emit(value)
    }
}
