/*
 * Turns each configured pipeline into a tab with a fresh ContentViewModel and keeps it loading the
 * requests its pipeline's flow emits. Each pipeline's first request is loaded up front, with the
 * first pipeline's finishing before the others begin. The tabs and selection are set without
 * waiting for any load.
 */
package app.content

import app.content.viewmodel.ContentViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class UpdatePipelinesLambda(
    private val config: PipelineState,
    private val loader: ContentPipelineViewModel,
) {
    operator fun invoke(scope: CoroutineScope) {
        val pipelineViewModels = config.pipelines.map {
            ContentPipelineViewModel.PipelineViewModel(
                pipeline = it,
                contentViewModel = ContentViewModel(),
            )
        }
        scope.launch {
            // first() suspends until the pipeline emits, so a silent pipeline stalls every later
            // one.
            val firstLoads = pipelineViewModels.mapIndexed { index, pipelineViewModel ->
                val request = pipelineViewModel.pipeline.javaScriptPostInterceptHelper.first()
                val load = async { loader.handleContentRequest(request, pipelineViewModel) }
                // The first pipeline finishes loading before the next ones are started.
                if (index == 0) load.await()
                request to load
            }
            pipelineViewModels.forEachIndexed { index, pipelineViewModel ->
                val firstRequest = firstLoads[index].first
                launch {
                    // Only the first collected value is checked, and it is skipped when it repeats
                    // the request already loaded. collectLatest cancels a running load once a
                    // newer request arrives.
                    var atStart = true
                    pipelineViewModel.pipeline.javaScriptPostInterceptHelper
                        .filterNot { (atStart && it == firstRequest).also { atStart = false } }
                        .collectLatest { loader.handleContentRequest(it, pipelineViewModel) }
                }
            }
            firstLoads.map { it.second }.awaitAll()
        }
        loader.tabbedContentViewModel.tabs.value = pipelineViewModels.map { it.contentViewModel }
        loader.tabbedContentViewModel.selectedTab.value = 0
        loader.tabbedContentViewModel.selectedTab.value = config.activePipelineIndex
    }

}
