/*
 * Turns a flow of ContentItemHolder into a flow of ContentItemData by emitting each holder's data.
 * Every collect call collects the upstream again through a fresh MappedEmitter.
 */
package app.dependencies

import app.content.ContentItemData
import theme.ContentItemHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedFlowCollector(private val upstream: Flow<ContentItemHolder?>) : Flow<ContentItemData?> {
    override suspend fun collect(collector: FlowCollector<ContentItemData?>) {
        upstream.collect(MappedEmitter(collector))
    }

    /**
     * A null holder is sent downstream as null and is not skipped.
     */
    private class MappedEmitter(private val downstream: FlowCollector<ContentItemData?>) : FlowCollector<ContentItemHolder?> {
        override suspend fun emit(value: ContentItemHolder?) {
            downstream.emit(value?.data)
        }
    }
}
