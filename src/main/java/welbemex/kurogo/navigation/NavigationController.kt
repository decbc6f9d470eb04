package welbemex.kurogo.navigation

import android.view.ViewGroup
import app.content.viewmodel.InternalBrowserControlFlow
import app.theme.BrowserControl
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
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
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.mapNotNull
import site.SiteState
import app.auth.HttpClients
import app.auth.PageChannels
import app.content.viewmodel.NavigationParentUpdater
import org.json.JSONException
import org.json.JSONObject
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
        // A page's new content and update notices go to the page made for the request its content stack
        // shows, not to a copy the stack replaced with the same page opened again.
        val shown = { pipeline.sessionState.state?.currentContentRequest?.renviTro === renviTro }
        val webViewModel = WebViewViewModel(
            scope,
            webContentData as SiteConfig,
            siteTheme.filterNotNull(),
            navigationCallback.dependencies.appState.siteRepository.updatedContentMessages.filterNotNull().filter { shown() },
            // Each page offers the reload only for updates of its own url, the notice kept until it takes it.
            navigationCallback.dependencies.appState.siteRepository.updatedContentNotices.mapNotNull { it[(webContentData as SiteConfig).url]?.takeIf { shown() }?.getValue() },
            resourceProvider,
            transientMessageHelper,
            pipeline.intake::handle,
            WebContentCollector(navigationCallback.dependencies)::collect,
            WebContentLoaderLambda(this, scope)
        )
        val pageClient = SiteState(pipeline.intake::handle)
        webViewModel.pageStateLive.value = pageClient
        webViewModel.chromeClientLive.value = PageChromeClient(scope, activityLifecycleMonitor, activityResults, getFullScreenViewContainer)
        webViewModel.bannerLive.value = JsBridge(PageBridge(pipeline, pageClient))
        val url = renviTro as? RenviTro ?: RenviTroCreator.create(renviTro.url)
        return WebContentViewModel(webViewModel, BrowserControls(scope, siteTheme, pipeline, webViewModel, url, openUrl), url)
    }

    /** The page's bridge: the graph's web bridge view model, handing results to onResult. */
    override fun callbackFactory(scope: CoroutineScope, onResult: (CallbackResult) -> Unit): Callback =
        ViewModelFactory(navigationCallback.dependencies)(scope) { onResult(it as CallbackResult) }

    /**
     * The reports of the page's intercept script. Links and GET forms load through the page client
     * (the web view navigates to them); a POSTed form's _renvitro_navigationparent moves the page
     * in the content stack, as the legacy shell's client does, and an AJAX request tells the page
     * client that the next finished load is the same page.
     */
    class PageBridge(private val pipeline: ContentPipelineContext, private val pageClient: SiteState) : JsBridge.BridgeListener {
        override fun onLinkClick(clickText: String) = Logger.debug("Set click link: $clickText")

        override fun onFormSubmit(form: JsBridge.FormRequestContents) {
            if (!"POST".equals(form.mMethod, ignoreCase = true)) return
            try {
                JSONObject(form.mJson).optString("_renvitro_navigationparent").takeIf { it.isNotEmpty() }?.let { NavigationParentUpdater(pipeline)(it) }
            } catch (e: JSONException) {
                Logger.debug("Error parsing JSON: $e")
            }
        }

        override fun onAjaxSubmit(ajax: JsBridge.AjaxRequestContents) {
            pageClient.ajaxPending = true
        }
    }

    /**
     * The in-app browser's controls, shown below a page opened in it (_renvitro_nativebrowser=internal)
     * as the site theme styles them: back in the content stack, reload, and open in the device's browser.
     */
    class BrowserControls(
        scope: CoroutineScope,
        siteTheme: Flow<ContentItemHolder?>,
        private val pipeline: ContentPipelineContext,
        private val page: WebViewViewModel,
        private val url: RenviTro,
        private val openUrl: OpenUrlRef
    ) : ContentCreator(R.layout.internal_browser_control_view_model) {
        /** The site theme's controls, which tint the buttons (none until the site has sent its theme). */
        @JvmField val control = MutableLiveData<BrowserControl?>().also { live ->
            scope.launch { InternalBrowserControlFlow(siteTheme).collect { live.postValue(it) } }
        }
        @JvmField val shown = url.getParameter("_renvitro_nativebrowser") == "internal"

        fun back() = pipeline.sessionState.isSatisfied()

        fun reload() = page.reloadPage()

        fun openExternal() = url.url?.let { openUrl(it) }
    }
}
