package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf

/**
 * The badges of all tabs, in tab order, emitted again whenever one of them changes.
 */
class MergedTabFlow(private val tabIcons: Array<Flow<TabIcon>>) : Flow<List<TabIcon>> {
    override suspend fun collect(collector: FlowCollector<List<TabIcon>>) {
        if (tabIcons.isEmpty()) {
            flowOf(emptyList<TabIcon>()).collect(collector)
        } else {
            combine(*tabIcons) { it.toList() }.collect(collector)
        }
    }
}
