package api.sequencer

import app.auth.AuthCredentials
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * This maps each emitted auth credentials into the response of the unregister.json API request.
 */
internal class UnregisterFlow(
    private val flow: Flow<AuthCredentials>,
    private val state: ApiSequencer,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collection subscribes to the credentials flow anew and suspends until that flow
        // completes.
        flow.collect(UnregisterCollector(collector, state))
    }
}
