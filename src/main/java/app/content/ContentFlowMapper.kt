/*
 * Turns a flow of hello responses into a flow of their tab configurations. Collecting the mapper
 * collects the upstream and wraps the downstream collector, so each response is passed on in order
 * as it arrives.
 */
package app.content

import api.sequencer.ContentState
import api.sequencer.HelloResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ContentFlowMapper(private val upstream: Flow<HelloResponse?>)
    : Flow<ContentState?> {

    override suspend fun collect(collector: FlowCollector<ContentState?>) {
        // Each call to collect collects the upstream again.
        upstream.collect(ContentFlowCollector(collector))
    }

    class ContentFlowCollector(private val collector: FlowCollector<ContentState?>)
        : FlowCollector<HelloResponse?> {

        // Maps each response to its tab configuration, passing null through
        override suspend fun emit(value: HelloResponse?) {
            collector.emit(value?.tabConfiguration)
        }
    }
}
