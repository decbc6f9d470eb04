/*
 * Whenever helloInProgress yields true, starts the hello request coroutine; a newer true value
 * cancels the running one before starting again.
 */
package api.sequencer

import kotlinx.coroutines.flow.collectLatest

class HelloStatusCollector(private val apiSequencer: ApiSequencer, private val collector : suspend (EndpointDataResponse<HelloResponse>) -> Unit) {
    suspend fun run() {
        FilteredFlow(apiSequencer.helloInProgress)
            .collectLatest {
                helloRequestCoroutine(apiSequencer, collector)
            }
    }
}
