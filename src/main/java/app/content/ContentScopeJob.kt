package app.content

import android.view.ViewGroup
import app.content.viewmodel.ContentViewModel
import app.util.WebContentDataBuilder
import app.web.SiteConfig
import content.pipeline.ContentPipelineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.Response
import webcontent.WebContentEntry
import app.content.viewmodel.WebViewViewModel

/**
 * Shows a page reply as the top content of the pipeline's stack when collected: the page is read
 * into web content data and the runner's web content creator makes the entry for it.
 */
class ContentScopeJob(
    private val pipeline: ContentPipelineContext,
    private val contentViewModel: ContentViewModel,
    private val response: Response,
    private val runner: ContentRequestRunner,
    private val scopeCreator: suspend (ContentRequest) -> CoroutineScope,
    private val request: ContentRequest,
    private val isActivePipeline: (ContentPipelineContext) -> Boolean,
    private val onMessage: suspend (String) -> Unit,
    private val navigationViewHolder: () -> ViewGroup?,
) : Flow<WebContentEntry> {
    override suspend fun collect(collector: FlowCollector<WebContentEntry>) {
        ContentRequestRunnerJob(
            pipeline,
            contentViewModel.contentStore,
            WebContentDataBuilder(response),
            ContentStackManager(runner.webContentViewModelCreator),
            scopeCreator,
            request,
            isActivePipeline,
            onMessage,
            { navigationViewHolder()!! },
        ).run()
        pipeline.sessionState.state?.let { update -> contentViewModel.contentStore.follow(update.currentStack.map { it.renviTro }) }
        (contentViewModel.contentStore.currentContent.value as? WebContentEntry)?.let { collector.emit(it) }
    }
}

/** The page reply's web content data, as ContentRequestRunnerJob loads it. */
internal fun WebContentDataBuilder.load(): SiteConfig = build()

/** The page of a stack entry, as ContentRequestRunnerJob reads it. */
internal val WebContentEntry.viewModel: WebViewViewModel get() = webViewModel

internal val WebViewViewModel.webContentData: SiteConfig get() = siteConfig

internal var WebViewViewModel.scrollPosition: Int
    get() = scrollY
    set(value) { scrollY = value }
