/*
 * Drops successful API responses whose deploy and state hash pair equals the previous one, passes
 * the rest through u7.o, and runs ResultTransform on each value, cancelling a running one when a
 * newer value arrives.
 */
package api.sequencer

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy

class ResultCollector(private val apiSequencer: ApiSequencer, private val collector : suspend (EndpointDataResponse<HelloResponse>) -> Unit) {
    suspend fun run() {
        u7.o(
            apiSequencer.apiResponses
                .distinctUntilChangedBy(
                    ResultMapper
                )
        )
            .collectLatest(
                ResultTransform(collector, apiSequencer)
            )
    }
}
