package api.sequencer

import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands each new hello request's parameters to the [HeadersCollector].
 */
class NewRequestsCollector(private val headersCollector: HeadersCollector) : FlowCollector<HelloRequest> {
    override suspend fun emit(value: HelloRequest) {
        headersCollector.emit(HelloApiRequest(value.parameters.mapValues { it.value.filterNotNull() }))
    }
}
