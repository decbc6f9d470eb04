/*
 * Turns each upstream number into a tab icon. Null or 0 becomes None, and any other value, such as
 * 5, becomes Icon(5). Values pass through in order, one icon per value.
 */
package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TabIconFlow(private val upstream: Flow<Int?>) : Flow<TabIcon> {

    override suspend fun collect(collector: FlowCollector<TabIcon>) {
        upstream.collect(Collector(collector))
    }

    private class Collector(private val downstream: FlowCollector<TabIcon>) : FlowCollector<Int?> {

        override suspend fun emit(value: Int?) {
            val icon = when (value) {
                null, 0 -> TabIcon.None
                else -> TabIcon.Icon(value)
            }
            downstream.emit(icon)
        }
    }
}
