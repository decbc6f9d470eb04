package app.content

import app.auth.RequestParams
import content.pipeline.ContentRequestIntake
import content.pipeline.ContentRequestPipelineCreator
import content.pipeline.ExtendedPipelineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The content pipelines of the tabs, one per tab, and which one is active. Each pipeline is made by
 * createPipeline from its tab's [AppLinkConfig] and starts with the tab's root url.
 */
class ContentPipelineManager(
    val scope: CoroutineScope,
    private val createPipeline: (AppLinkConfig) -> ExtendedPipelineContext
) : Condition, ContentShower {
    /** Pipelines made by creator: a new content stack, its handlers, and an intake fed by the stack's moves. */
    constructor(scope: CoroutineScope, creator: ContentRequestPipelineCreator) : this(scope, { config ->
        val stack = creator.stateFlow()
        val handlers = creator.onAccept(stack)
        val intake = ContentRequestIntake(handlers.contentRequestHandler)
        creator.configContentStackAndContentIntake(stack, intake)
        ExtendedPipelineContext(config.rootUrl, intake, stack, handlers.javaScriptPostInterceptHelper, config.rootUrl)
    })

    private val state = MutableStateFlow(PipelineState(emptyList(), -1))
    private val configs = HashMap<ExtendedPipelineContext, AppLinkConfig>()

    /**
     * New tabs and the links shown in them take turns, in the order they come (a deep link can come
     * while the tabs are being made). A tab and link that come before there are tabs wait here for them.
     */
    private val lock = Mutex()
    private var pendingIndex: Int? = null
    private var pendingRequest: ContentRequest? = null

    private fun locked(block: () -> Unit) {
        scope.launch(start = CoroutineStart.UNDISPATCHED) { lock.withLock { block() } }
    }

    val pipelinesState: StateFlow<PipelineState> = state.asStateFlow()
    val currentContent get() = pipelinesState

    /** Replaces the whole state, as [MultiUpdateConfigs] does. */
    val pipelineEvents = FlowCollector<PipelineState> { state.value = it }

    /** Sends a new set of tabs their first pages: the content initializer's seedContent. */
    internal lateinit var seed: (ContentTabList) -> Unit

    /** New tabs: one new pipeline per config, each seeded with its root url; active is the first one, or the tab of a link that came before. */
    suspend fun updateUrl(tabs: List<AppLinkConfig>) = lock.withLock {
        val pipelines = tabs.map { config -> createPipeline(config).also { configs[it] = config } }
        MultiUpdateConfigs(this, pipelines, if (pipelines.isEmpty()) -1 else pendingIndex?.takeIf { it in pipelines.indices } ?: 0)()
        seed(ContentTabList(pipelines.mapIndexed { index, pipeline ->
            ContentTabList.Tab(tabs[index].rootUrl, { pipeline.intake.handle(it) }, tabs[index].pendingUrl)
        }, state.value.activePipelineIndex))
        pendingRequest?.let { state.value.activeContentPipeline?.intake?.handle(it) }
        pendingIndex = null
        pendingRequest = null
    }

    /** Makes the pipeline at index active; resetToRoot loads its root url again. */
    fun selectPipeline(index: Int, animated: Boolean, resetToRoot: Boolean) = locked {
        if (state.value.pipelines.isEmpty()) pendingIndex = index
        else state.value = state.value.copy(activePipelineIndex = index)
        if (resetToRoot) {
            state.value.activeContentPipeline?.let { sendRequest(it, true) }
        }
    }

    fun updateActiveIndex(index: Int) {
        scope.launch { UpdateActiveIndexJob(this@ContentPipelineManager, index, true)(this) }
    }

    /** Loads the root url of pipeline again (refresh: on a fresh content stack) or for the first time. */
    fun sendRequest(pipeline: ExtendedPipelineContext, refresh: Boolean) {
        val root = configs[pipeline]?.rootUrl ?: return
        request(root, if (refresh) ContentScope.Failed else ContentScope.Idle)?.let { pipeline.intake.handle(it) }
    }

    /** Opens request in the tab at index, over what it shows; [fallback] marks a tab's page other than its root. */
    fun enqueue(index: Int, request: ContentRequest, fallback: Boolean) {
        state.value.pipelines.getOrNull(index)?.intake?.handle(request)
    }

    fun addContentRequest(request: ContentRequest) = locked {
        state.value.activeContentPipeline?.intake?.handle(request) ?: run { pendingRequest = request }
    }

    fun addContentRequestToPipelineAtCurrentIndex(request: ContentRequest) = addContentRequest(request)

    fun showContent(request: ContentRequest) = addContentRequest(request)

    fun load(request: ContentRequest) = addContentRequest(request)

    /** Shows request in the pipeline at index, made active. The app has no confirmation dialog, so showConfirmDialog shows none. */
    fun addContentRequestToPipeline(index: Int, request: ContentRequest, showConfirmDialog: Boolean) {
        selectPipeline(index, false, false)
        addContentRequest(request)
    }

    /**
     * Shows the request in the active pipeline's content stack without passing its handlers again:
     * the in-app browser's handler shows the page it took this way.
     */
    override fun show(contentRequest: ContentRequest) = locked {
        state.value.activeContentPipeline?.javaScriptPostInterceptHelper?.post(contentRequest)
    }

    /** Back goes back in the active pipeline's content stack when it can. */
    override fun isSatisfied(): Boolean = state.value.activeContentPipeline?.sessionState?.isSatisfied() ?: false

    private fun request(message: app.renvitro.BridgeMessage, scope: ContentScope = ContentScope.Idle): ContentRequest? =
        message.url?.let { ContentRequest(message, RequestParams(it), scope) }
}
