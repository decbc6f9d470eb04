/*
 * Turns each incoming request's params into a header map, empty when params are null, then sends a
 * hello request with those headers for every auth result.
 */
package api.sequencer

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest

class HeadersCollector(private val apiSequencer: ApiSequencer, private val collector: suspend (EndpointDataResponse<HelloResponse>) -> Unit) :
    FlowCollector<HelloApiRequest> {
    /**
     * emit returns only once authResults completes, so the upstream flow waits here, and each
     * newer auth result cancels the request still running.
     */
    override suspend fun emit(value: HelloApiRequest) {
        (value.params?.let { ApiSequencer.removeNullValues(apiSequencer, it) } ?: emptyMap()).let { headers ->
            apiSequencer.siteRepository.authResults.collectLatest { helloRequestWithHeaders(collector, headers, apiSequencer) }
        }
    }
}
