/*
 * Emits the selected index of each upstream tab list, one Int per list, in upstream order.
 */
package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ResponseCodeFlow(private val upstream: Flow<ContentTabList>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect { tabList ->
            collector.emit(tabList.selectedIndex)
        }
    }
}
