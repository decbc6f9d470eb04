package app.content

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

/**
 * The content requests held in the stacks of all pipelines, emitted again whenever a stack or the
 * set of pipelines changes.
 */
class ActiveContentChanges(private val pipelineState: Flow<PipelineState>) : Flow<Set<ContentRequest>> {
    @OptIn(ExperimentalCoroutinesApi::class)
    override suspend fun collect(collector: FlowCollector<Set<ContentRequest>>) {
        pipelineState
            .flatMapLatest { state ->
                if (state.pipelines.isEmpty()) flowOf(emptySet())
                else combine(state.pipelines.map { it.sessionState.stackContents }) { stacks ->
                    stacks.flatMap { it }.toSet()
                }
            }
            .distinctUntilChanged()
            .collect(collector)
    }
}
