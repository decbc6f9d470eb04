package app.content

import android.view.ViewGroup
import app.content.viewmodel.ContentViewModel
import common.push
import content.pipeline.ContentPipelineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.Response
import webcontent.WebContentEntry

/** Shows a reply that is no HTML page as the top content of the pipeline's stack when collected. */
class ContentScopeJob(
    pipeline: ContentPipelineContext,
    private val contentViewModel: ContentViewModel,
    private val response: Response,
    runner: ContentRequestRunner,
    scopeCreator: suspend (ContentRequest) -> CoroutineScope,
    request: ContentRequest,
    isActivePipeline: (ContentPipelineContext) -> Boolean,
    onMessage: suspend (String) -> Unit,
    navigationViewHolder: () -> ViewGroup?,
) : Flow<WebContentEntry> {
    override suspend fun collect(collector: FlowCollector<WebContentEntry>) {
        val entry = WebContentEntry(WebContentEntry.ViewModel(response.text()))
        contentViewModel.contentStore.contentStack.push(entry)
        collector.emit(entry)
    }
}
