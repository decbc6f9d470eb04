package api.sequencer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The implementation of [Flow] that returns the [LocateSiteApiResponse] object from the [String]
 * value of the request.
 * It will map the emitted value of type [String] from [flow] to a [LocateSiteApiResponse].
 */
internal class ConfigMapFlow(
    private val flow: Flow<String>,
    private val state: ApiSequencer,
) : Flow<LocateSiteApiResponse> {
    override suspend fun collect(collector: FlowCollector<LocateSiteApiResponse>) {
        // Nothing runs until collected, and every upstream string then triggers its own fetch
        // through a fresh wrapping collector.
        flow.collect(ConfigMapCollector(collector, state))
    }
}
