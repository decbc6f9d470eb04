/*
 * Turns a flow of pipeline states into hot state and runs content requests against it. The
 * pipeline state, the web view model of the selected tab and a map from each content request to
 * its coroutine scope are all collected eagerly in the given scope. That map is built by folding
 * each change in active content into the previous map. handleContentRequest hands a request to
 * ContentRequestRunner, along with callbacks into this class for scope lookup, active-pipeline
 * checks, the full-screen container and toolbar updates. Any failure is reported on the request's
 * own scope. start() must be called for refreshes and tab selection to follow the pipeline state.
 */
package app.content

import app.module.ActivityLifecycleMonitor
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.asFlow
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import edu.kean.keanmobile.R
import errors.ContentRequestErrorHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import content.pipeline.ContentPipelineContext as ContentRequestPipeline
import content.pipeline.ExtendedPipelineContext
import app.content.ContentScope
import toolbar.ToolbarViewModel
import app.content.viewmodel.ContentViewModel
import app.content.viewmodel.TabbedContentViewModel
import app.content.viewmodel.WebContentViewModel
import app.content.viewmodel.WebViewViewModel

class ContentPipelineViewModel(
    coroutineScope: CoroutineScope,
    pipelineState: Flow<PipelineState>,
    val tabbedContentViewModel: TabbedContentViewModel,
    private val toolbarViewModelProvider: () -> ToolbarViewModel?,
    private val refreshRequests: Flow<Unit>,
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val contentRequestRunner: ContentRequestRunner,
    private val contentRequestErrorHandler: ContentRequestErrorHandler,
) : Condition {
    /**
     * Keeps the job of the given scope but runs on the main dispatcher, so the collectors launched
     * in start touch views on the main thread.
     */
    private val mainScope = coroutineScope + Dispatchers.Main

    /**
     * The initial state has no pipelines and an active index of -1, which start skips through its
     * >= 0 check.
     */
    private val pipelineState =
        pipelineState.stateIn(coroutineScope, SharingStarted.Eagerly, PipelineState(emptyList(), -1))

    /**
     * While the selected tab is not a ContentViewModel, switchMap yields an empty liveData, so
     * nothing is emitted and the previous web view model stays. Only WebContentViewModel states
     * pass, and the value starts as null.
     */
    internal val contentState: StateFlow<WebViewViewModel?> = tabbedContentViewModel.tabState
        .switchMap { if (it is ContentViewModel) it.state else liveData { } }
        .asFlow()
        .filterIsInstance<WebContentViewModel>()
        .map { it.webViewModel }
        .stateIn(coroutineScope, SharingStarted.Eagerly, null)

    /**
     * Folds the changes into a map that starts empty, and replays the latest map to each new
     * collector so that getViewModelScope sees it at once.
     */
    private val webContentFlow: SharedFlow<Map<ContentRequest, CoroutineScope>> =
        ActiveContentChanges(pipelineState).buffer()
            .scan(emptyMap<ContentRequest, CoroutineScope>()) { map, activeContentChanges ->
                ContentScopeMapper.map(map, activeContentChanges, coroutineScope)
            }
            .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    /** The tab lists to show: each set of tab pipelines the pipeline manager publishes. */
    internal val tabListFlow: Flow<PipelineState> get() = pipelineState

    /** Shows the tabs of [content] and loads their pages, until a newer tab list cancels this. */
    internal suspend fun updateTabs(content: PipelineState) =
        kotlinx.coroutines.coroutineScope { UpdatePipelinesLambda(content, this@ContentPipelineViewModel)(this) }

    /**
     * Loads each new set of pipelines, cancelling the loads of the set it replaces, and reloads the
     * shown page on each refresh request.
     */
    fun start() {
        mainScope.launch { initMultiContent() }
        mainScope.launch { refreshRequests.collect { Multi2InitRefresh(this@ContentPipelineViewModel)() } }
        // The tab shown follows the active pipeline.
        mainScope.launch { pipelineState.collect { if (it.activePipelineIndex >= 0) tabbedContentViewModel.selectedTab.value = it.activePipelineIndex } }
    }

    // Closes the full-screen custom view if it currently shows anything.
    override fun isSatisfied(): Boolean {
        activityLifecycleMonitor.currentActivity?.findViewById<ViewGroup>(R.id.screen_view_model_custom_view)
            ?.let { viewContainer ->
                if (viewContainer.childCount > 0) {
                    viewContainer.removeAllViews()
                    viewContainer.visibility = View.GONE
                    return true
                }
            }
        return false
    }

    // Waits until a scope is known for the request, falling back to the referring request's scope.
    suspend fun getViewModelScope(contentRequest: ContentRequest): CoroutineScope {
        // Suspends until the latest map has a scope for the request, or else one for its referring
        // request. For example, if only the referrer is mapped to a scope S, the result is S. A
        // Failed request never falls back to its referrer.
        webContentFlow.first { contentStateMap ->
            when (contentRequest.contentStackManipulation) {
                is ContentScope.Failed -> contentStateMap.containsKey(contentRequest)
                else -> contentStateMap.containsKey(contentRequest) || contentStateMap.containsKey(contentRequest.referringContentRequest)
            }
        }.run {
            return requireNotNull(
                when (contentRequest.contentStackManipulation) {
                    is ContentScope.Failed -> get(contentRequest)
                    else -> get(contentRequest) ?: get(contentRequest.referringContentRequest)
                }
            )
        }
    }

    suspend fun handleContentRequest(
        contentRequest: ContentRequest,
        pipelineViewModel: PipelineViewModel,
    ) {
        try {
            // The member references let the runner call back here for scopes, checks, the
            // container and the toolbar.
            contentRequestRunner.runContentRequest(
                contentRequest,
                pipelineViewModel.contentViewModel,
                pipelineViewModel.pipeline,
                ::getViewModelScope,
                ::isActivePipeline,
                ::getFullScreenViewContainer,
                ::updateToolbar
            )
        } catch (throwable: Throwable) {
            // Waits for a scope for the request and reports the error there, so this method
            // returns once the handler is launched, not when it has finished.
            getViewModelScope(contentRequest).launch {
                contentRequestErrorHandler.handleError(throwable, null)
            }
        }
    }

    /**
     * Gives false while no pipeline is active.
     */
    private fun isActivePipeline(pipelineContext: ContentRequestPipeline) =
        pipelineState.value.activeContentPipeline == pipelineContext

    private fun getFullScreenViewContainer() =
        activityLifecycleMonitor.currentActivity?.findViewById<ViewGroup>(R.id.screen_view_model_custom_view)

    private suspend fun updateToolbar(newUrl: String) {
        // Without a toolbar, neither the URL nor the stack is updated.
        val toolbarViewModel = toolbarViewModelProvider() ?: return
        toolbarViewModel.urlState.value = newUrl

        // The URL is set even when no pipeline is active; only the stack-based update needs
        // session state.
        val contentStack = pipelineState.value.activeContentPipeline?.sessionState ?: return
        withContext(Dispatchers.Main) {
            UpdateToolbarLambda(toolbarViewModel, contentStack)()
        }
    }

    /**
     * Pairs a pipeline with the content view model that shows it, since handleContentRequest
     * passes both to the runner.
     */
    data class PipelineViewModel(
        val pipeline: ExtendedPipelineContext,
        val contentViewModel: ContentViewModel
    )
}
