package api.sequencer

import kotlinx.coroutines.flow.FlowCollector

/**
 * [ConfigMapCollector] is a implementation of [FlowCollector] that will map the emitted [String]
 * value into a [LocateSiteApiResponse] by fetching it with [LocateSiteParser].
 */
internal class ConfigMapCollector(
    private val collector: FlowCollector<LocateSiteApiResponse>,
    private val state: ApiSequencer,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Each string is fetched and published through the sequencer state; only its result
        // reaches the downstream collector.
        collector.emit(state.fetchAndPublish(value, LocateSiteParser).result)
    }
}
