/*
 * Maps each emitted holder to its control, emitting null when the holder is null; every collection
 * collects the source again.
 */
package app.content.viewmodel

import app.theme.BrowserControl
import theme.ContentItemHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InternalBrowserControlFlow(private val source: Flow<ContentItemHolder?>) : Flow<BrowserControl?> {
    override suspend fun collect(collector: FlowCollector<BrowserControl?>) {
        source.collect { holder ->
            collector.emit(holder?.control)
        }
    }
}
