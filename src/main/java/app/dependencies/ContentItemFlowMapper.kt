/*
 * Turns a flow of nullable holders into a flow of their items, wrapping each downstream collector
 * so that every collect subscribes to the source afresh.
 */
package app.dependencies

import style.ContentItem
import theme.ContentItemHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ContentItemFlowMapper(private val source: Flow<ContentItemHolder?>) : Flow<ContentItem?> {
    override suspend fun collect(collector: FlowCollector<ContentItem?>) {
        source.collect(ContentItemFlowCollector(collector))
    }

    private class ContentItemFlowCollector(private val collector: FlowCollector<ContentItem?>) :
        FlowCollector<ContentItemHolder?> {

        override suspend fun emit(value: ContentItemHolder?) {
            // A null holder is emitted as null.
            collector.emit(value?.item)
        }
    }
}
