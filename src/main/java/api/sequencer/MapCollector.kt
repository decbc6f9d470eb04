package api.sequencer

import kotlinx.coroutines.flow.FlowCollector

/**
 * [MapCollector] is a implementation of [FlowCollector] that will map the emitted value.
 * It maps each emitted [HelloResponse] into its base url.
 */
internal class MapCollector(
    private val collector: FlowCollector<String?>,
) : FlowCollector<HelloResponse?> {
    override suspend fun emit(hello: HelloResponse?) {
        // A null hello response is forwarded as a null base URL.
        collector.emit(hello?.baseUrl)
    }
}
