package api.sequencer

import app.renvitro.BridgeMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * [StateUpdateCollector] is a implementation of [FlowCollector] that will receive [BridgeMessage]
 * updates and extract out specific values used to modify [statusState].
 */
internal class StateUpdateCollector(
    private val state: ApiSequencer,
) : FlowCollector<BridgeMessage> {
    override suspend fun emit(value: BridgeMessage) {
        // Missing query parameters fall back to the hello response in helloState, not to earlier
        // statusState updates; deployHash always comes from that response.
        val cur = state.helloState.value as? GeneralApiResponse.Success
        state.statusState.value = GeneralApiResponse.Success(
            stateHash = value.getQueryParameter("statehash") ?: cur?.stateHash,
            deployHash = cur?.deployHash,
            navigationMenuApiHash = value.getQueryParameter("navigationMenuAPIState") ?: cur?.navigationMenuApiHash,
            userMenuApiHash = value.getQueryParameter("userMenuAPIState") ?: cur?.userMenuApiHash,
            siteConfigApiHash = value.getQueryParameter("siteConfigAPIState") ?: cur?.siteConfigApiHash,
        )
    }
}
