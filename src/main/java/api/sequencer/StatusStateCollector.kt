package api.sequencer

import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands each status state to the [StatusEmitter].
 */
class StatusStateCollector(private val statusEmitter: StatusEmitter) : FlowCollector<GeneralApiResponse> {
    override suspend fun emit(value: GeneralApiResponse) {
        statusEmitter.emit(value)
    }
}
