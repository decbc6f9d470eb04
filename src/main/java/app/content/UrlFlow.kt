/*
 * Maps each site config response to its top nav bar image url, one output per input, in order. A
 * null response emits null, so the output never skips a value.
 */
package app.content

import api.sequencer.SiteConfigApiResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UrlFlow(private val upstream: Flow<SiteConfigApiResponse?>) : Flow<String?> {

    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(UrlCollector(collector))
    }

    private class UrlCollector(private val downstream: FlowCollector<String?>) : FlowCollector<SiteConfigApiResponse?> {

        override suspend fun emit(value: SiteConfigApiResponse?) {
            downstream.emit(value?.topNavBarImageUrl)
        }
    }
}
