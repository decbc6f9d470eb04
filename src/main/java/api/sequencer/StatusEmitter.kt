/*
 * Handles each status response by waiting for the first auth result and sending a hello request
 * without headers through the callback.
 */
package api.sequencer

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

class StatusEmitter(private val collector: suspend (EndpointDataResponse<HelloResponse>) -> Unit, private val apiSequencer: ApiSequencer) : FlowCollector<GeneralApiResponse> {
    override suspend fun emit(value: GeneralApiResponse) {
        emitStatus(value)
    }

    /**
     * first() suspends until authResults emits, so the upstream status flow waits until the
     * request has run.
     */
    private suspend fun emitStatus(response: GeneralApiResponse) =
        apiSequencer.siteRepository.authResults.first().value().let {
            HelloStatusCoroutine.doHelloRequestNoHeaders(collector, apiSequencer, it)
        }
}
