/*
 * Turns a flow of nullable title holders into a flow of their titles, and each collect wraps the
 * downstream collector and subscribes to the source.
 */
package app.dependencies

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import login.ContentTitleHolder

internal class StringFlowMapper(private val source: Flow<ContentTitleHolder?>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(StringFlowCollector(collector))
    }

    private class StringFlowCollector(private val collector: FlowCollector<String?>) :
        FlowCollector<ContentTitleHolder?> {
        override suspend fun emit(value: ContentTitleHolder?) {
            // A null holder is emitted as null.
            collector.emit(value?.title)
        }
    }
}
