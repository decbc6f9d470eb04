package welbemex.kurogo.navigation

import android.view.ViewGroup
import app.content.viewmodel.WebContentLoaderLambda
import app.content.viewmodel.WebContentViewModel
import app.content.viewmodel.WebContentViewModelCreator
import app.content.viewmodel.WebViewViewModel
import app.renvitro.BridgeMessage
import app.renvitro.RenviTro
import app.renvitro.RenviTroCreator
import app.web.SiteConfig
import content.pipeline.ContentPipelineContext
import edu.kean.keanmobile.R
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import site.SiteState
import app.auth.HttpClients
import app.auth.PageChannels
import app.auth.PageUpdate
import app.auth.RequestParams
import app.content.ContentRequest
import app.web.JsBridge
import logging.Logger
import theme.ContentItemHolder
import viewmodel.ContentCreator
import app.dependencies.NavigationCallback
import app.dependencies.OpenUrlRef
import app.dependencies.ViewModelFactory
import app.dependencies.WebContentCollector
import bridge.Callback
import bridge.CallbackResult
import app.messages.TransientMessageHelper
import app.module.ActivityLifecycleMonitor
import app.module.ActivityResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import resources.ResourceProvider

/**
 * The web content creator of the content request runner, holding what the web content it makes
 * navigates with: the activities and their results, the snackbar messages, the site theme, the
 * navigation event and command flows, the opener of outside links, the graph and its reload.
 */
class NavigationController(
    val scope: CoroutineScope,
    val resourceProvider: ResourceProvider,
    val activityLifecycleMonitor: ActivityLifecycleMonitor,
    val activityResults: Flow<ActivityResult>,
    val transientMessageHelper: TransientMessageHelper,
    val siteTheme: Flow<ContentItemHolder?>,
    val navigationEvents: MutableSharedFlow<Any>,
    val navigationCommands: MutableSharedFlow<Any>,
    val openUrl: OpenUrlRef,
    val navigationCallback: NavigationCallback,
    val reloadNavigation: () -> Unit
) : WebContentViewModelCreator() {
    /** Where the page interceptor's background revalidations report updated pages: the site repository's. */
    private val pageChannels: PageChannels get() = navigationCallback.dependencies.appState.siteRepository.pageChannels

    /**
     * The web content of a loaded page: its web view model, fed by the site theme, loading links
     * through the pipeline's intake and downloads through the graph's content request runner.
     */
    override fun create(
        webContentData: Any?,
        scope: CoroutineScope,
        pipeline: ContentPipelineContext,
        renviTro: BridgeMessage,
        isActivePipeline: (ContentPipelineContext) -> Boolean,
        updateToolbar: suspend (String) -> Unit,
        getFullScreenViewContainer: () -> ViewGroup
    ): WebContentViewModel {
        // The page interceptor sends the newer shell's page updates to these channels from now on.
        HttpClients.pageInterceptor.pageListener = pageChannels
        val webViewModel = WebViewViewModel(
            scope,
            webContentData as SiteConfig,
            siteTheme.filterNotNull(),
            pageChannels.contentChannel.flow.map(::PageUpdate),
            pageChannels.updateChannel.flow,
            resourceProvider,
            transientMessageHelper,
            pipeline.intake::handle,
            WebContentCollector(navigationCallback.dependencies)::collect,
            WebContentLoaderLambda(this, scope)
        )
        webViewModel.pageStateLive.value = SiteState()
        webViewModel.bannerLive.value = JsBridge(PageBridge(pipeline))
        val url = renviTro as? RenviTro ?: RenviTroCreator.create(renviTro.url)
        return WebContentViewModel(webViewModel, BrowserControls(), url)
    }

    /** The page's bridge: the graph's web bridge view model, handing results to onResult. */
    override fun callbackFactory(scope: CoroutineScope, onResult: (CallbackResult) -> Unit): Callback =
        ViewModelFactory(navigationCallback.dependencies)(scope) { onResult(it as CallbackResult) }

    /**
     * Page JavaScript's link clicks load in the page's pipeline. Form and ajax submits need a
     * request body, which the pipeline's requests don't carry, so they are only logged.
     */
    class PageBridge(private val pipeline: ContentPipelineContext) : JsBridge.BridgeListener {
        override fun onLinkClick(clickText: String) {
            RenviTroCreator.create(clickText)?.let { pipeline.intake.handle(ContentRequest(it, RequestParams(clickText))) }
        }

        override fun onFormSubmit(form: JsBridge.FormRequestContents) = Logger.debug("form submit not loaded: ${form.mAction}")

        override fun onAjaxSubmit(ajax: JsBridge.AjaxRequestContents) = Logger.debug("ajax submit not loaded")
    }

    /** The in-app browser's controls, shown beside pages that open in the native browser. */
    class BrowserControls : ContentCreator(R.layout.internal_browser_control_view_model)
}
