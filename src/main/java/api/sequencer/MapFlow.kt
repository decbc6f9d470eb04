package api.sequencer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * This is a implementation of [Flow] that maps the [HelloResponse] values of [flow] to their
 * base url.
 */
internal class MapFlow(
    private val flow: Flow<HelloResponse?>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Emits one base URL per hello value, repeats included; fetchSites removes repeats.
        flow.collect(MapCollector(collector))
    }
}
