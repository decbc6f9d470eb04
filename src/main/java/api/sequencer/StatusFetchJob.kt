/*
 * Collects the shared status state, passing each value through a StatusStateCollector to a
 * StatusEmitter that sends hello requests.
 */
package api.sequencer

import kotlinx.coroutines.flow.MutableStateFlow

class StatusFetchJob(private val apiSequencer: ApiSequencer, private val collector : suspend (EndpointDataResponse<HelloResponse>) -> Unit) {
    suspend fun run() {
        val statusState : MutableStateFlow<GeneralApiResponse> = apiSequencer.statusState
        // Collecting a state flow never completes on its own, so run suspends until its coroutine
        // is cancelled.
        statusState
            .collect(
                StatusStateCollector(StatusEmitter(collector, apiSequencer))
            )
    }
}
