/*
 * Maps each upstream content item to its theme colors, emitting null whenever the item itself is
 * null, in upstream order.
 */
package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import theme.ContentItemHolder
import style.ThemeColors

class ContentStatusFlow(private val upstream: Flow<ContentItemHolder?>) : Flow<ThemeColors?> {
    override suspend fun collect(collector: FlowCollector<ThemeColors?>) {
        upstream.collect { item ->
            collector.emit(item?.themeColors)
        }
    }
}
