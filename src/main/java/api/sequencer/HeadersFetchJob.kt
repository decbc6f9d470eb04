/*
 * Feeds new requests through a NewRequestsCollector into a HeadersCollector, so each request leads
 * to hello requests with headers sent to the callback.
 */
package api.sequencer

class HeadersFetchJob(private val apiSequencer: ApiSequencer, private val collector : suspend (EndpointDataResponse<HelloResponse>) -> Unit) {
    suspend fun run() {
        apiSequencer.newRequests
            .collect(
                NewRequestsCollector(HeadersCollector(apiSequencer, collector))
            )
    }
}
