package app.content.viewmodel

import android.webkit.WebChromeClient
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.content.viewmodel.Transformations
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import app.auth.PageUpdate
import app.auth.RequestParams
import app.auth.UpdatedContentMessageRequest
import app.binding.BindingComponent
import bridge.Callback
import bridge.CallbackResult
import app.content.ContentRequest
import theme.ContentItemHolder
import app.flow.FlowAdapter
import app.messages.TransientMessage
import app.messages.TransientMessageHelper
import resources.ResourceProvider
import app.site.EmptyPageContent
import app.site.PageState
import app.web.SiteConfig
import site.SiteState
import app.renvitro.RenviTroCreator
import app.util.normalized
import app.web.JsBridge
import content.pipeline.IntakeResult
import edu.kean.keanmobile.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * View model for the content page viewer
 *
 * Bind with web_view_view_model.xml layout
 *
 * Exposes the following questions:
 *
 * 1. What page state do we have?
 * 2. What theme should the app bar use?
 * 3. What side menu should be used?
 * 4. What is the page's title?
 * 5. Are the pages loading?
 * 6. What are the cached / updated content?
 * 7. What callback to use for messages from the JS?
 */
class WebViewViewModel (
        private val scope: CoroutineScope,
        @JvmField val siteConfig: SiteConfig,
        siteTheme : Flow<ContentItemHolder>,
        cachedPageUpdates : Flow<PageUpdate>,
        private val updatedContentMessageRequests: Flow<UpdatedContentMessageRequest>,
        private val resourceProvider: ResourceProvider,
        private val transientMessageHelper: TransientMessageHelper,
        private val contentRequestHandler : (ContentRequest) -> IntakeResult,
        private val makeDownloadRequest: suspend (ContentRequest) -> Unit,
        private val callbackFactory: (WebViewViewModel) -> Callback )
    : BindingComponent(R.layout.web_view_view_model) {

    /**
     * Null until the first reload message is shown; reloadPage dismisses it through this handle.
     */
    private var transientMessage : TransientMessage? = null

    //TODO: Can we limit this to main / side menu in some way?
    /**
     * The state of the currently loaded sub pages
     */
    @JvmField val pageStateLive = MutableLiveData<SiteState>()

    /**
     * The current Web Chrome Client
     */
    @JvmField val chromeClientLive = MutableLiveData<WebChromeClient>()

    /**
     * The current theme for this site
     */
    //TODO: Filter out by current site?
    @JvmField val themeLive = siteTheme.asLiveData()

    /**
     * The item to display in the banner view
     */
    @JvmField val bannerLive = MutableLiveData<JsBridge>()


    /**
     * The displayed page's menu
     */
    @JvmField val menuLive = MutableLiveData<CallbackResult>()

    /**
     * switchMap follows only the theme of the latest SiteState and drops the source of the
     * previous one.
     */
    private val pageUrlLive = pageStateLive.switchMap { it.theme.asLiveData()}

    /**
     * The displayed page's content, or [EmptyPageContent] when there is no page
     */
    private val titleLive = Transformations.map(pageUrlLive) { it?.content ?: EmptyPageContent }

    /**
     * The loading state of the current page
     *
     * Exposed as [loadingFlag]
     */
    private val loadingLive = MutableLiveData<Boolean>()

    //TODO: Why is this here?
    @JvmField val loadingFlag = loadingLive

    /**
     * Page updates from the cache for the current site
     */
    private val cachedUpdates = PageUpdateFlow(cachedPageUpdates, this)

    /**
     * Content to be displayed from the cache
     */
    @JvmField val contentLive = FlowAdapter(cachedUpdates).asLiveData()

    /**
     * URL of an updated page
     */
    val updatedContentLive = FlowAdapter(UrlFlow(cachedUpdates)).asLiveData()

    /**
     * Merged from the current page and the updated content
     */
    val mergedTitle = MediatorLiveData<String>().apply {
        // mergedTitle holds whichever source emitted last, either the current page URL or an
        // updated page URL.
        addSource(pageUrlLive) { value = it?.url }
        addSource(updatedContentLive) { value = it }
    }


    init {
        scope.launch {
            // Each non-null page state clears the loading flag that reloadPage set.
            pageUrlLive.asFlow().collect(CurrentPageCollector(this@WebViewViewModel))
        }

        scope.launch {
            updatedContentMessageRequests.collect(UpdatedContentCollector(this@WebViewViewModel))
        }
    }

    /**
     * Signals that the web page should be reloaded
     */
    val reloadChannel = MutableSharedFlow<Unit>()

    /**
     * Flow indicating that the web page should be reloaded
     */
    @JvmField val reloadFlow = FlowAdapter(reloadChannel).asLiveData()

    private var retryCount = 0

    /**
     * Whether or not user should be able to interact with screen
     */
    val enabled = MutableLiveData<Boolean>(true)

    @JvmField var scrollY = 0

    /**
     * Lambda to get call with [String] url when link clicked in webview
     */
    @JvmField val linkClickHandler : (String) -> Unit = { url ->
        ContentRequest.create(url).let{ request ->
            if(request != null)
                // Launched because makeDownloadRequest suspends; URLs the factory cannot turn into
                // a request are ignored.
                scope.launch { makeDownloadRequest(request) }
        }
    }

    /**
     * Runs the download request for the given content request.
     */
    suspend fun downloadAction(request: ContentRequest) = makeDownloadRequest(request)

    /**
     * Reload the current page
     */
    fun reloadPage() {
        // Set before the request so the loading state shows until CurrentPageCollector sees a
        // non-null page state.
        loadingLive.value = true

        // The reload prompt is dismissed because the reload it offers is now under way.
        transientMessage?.dismiss()
        //Reload the page, or the site config home page
        val url = (pageUrlLive.value?.url).normalized() ?: siteConfig.url
        val contentRequest = RenviTroCreator.create(url)?.let { renviTro ->
            val requestParams = RequestParams(url!!)
            ContentRequest(
                    renviTro,
                    requestParams = requestParams,
                    javaScriptWebBridge = callbackFactory(this))
        } ?: run {
            loadingLive.value = false
            return
        }
        contentRequestHandler(contentRequest)
    }

    /**
     * Equality rests only on siteConfig, so two view models for the same site compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // The exact class must match, so a subclass is never equal to this class.
        if (other?.javaClass != javaClass) {
            return false
        }
        other as WebViewViewModel

        if (siteConfig != other.siteConfig) {
            return false
        }

        return true
    }

    /**
     * Hashes siteConfig alone to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return siteConfig.hashCode()
    }

    private class CurrentPageCollector(private val viewModel: WebViewViewModel) : FlowCollector<PageState?> {
        override suspend fun emit(value: PageState?) {
            // LiveData values must be set on the main thread. A null state leaves the flag
            // unchanged.
            withContext(Dispatchers.Main) {
                if(value != null) {
                    viewModel.loadingLive.value = false
                }
            }
        }
    }

    /**
     * Handles updated content message requests
     */
    private class UpdatedContentCollector(private val viewModel: WebViewViewModel) : FlowCollector<UpdatedContentMessageRequest> {
        override suspend fun emit(value: UpdatedContentMessageRequest) {
            // Every request shows a new message and replaces the stored handle without dismissing
            // the earlier one.
            viewModel.showReloadMessage()
        }
    }

    /**
     * Shows a transient reload message, updating [transientMessage].
     */
    private suspend fun showReloadMessage() {
        val action = TransientMessageHelper.Action(title = resourceProvider.getString(R.string.reload)) {
            reloadPage()
        }
        val message = TransientMessageHelper.Message(
                text = resourceProvider.getString(R.string.updateScreen),
                icon = TransientMessageHelper.Icon.DEFAULT,
                action = action)
        // The handle is kept so a later reloadPage can dismiss this message.
        transientMessage = transientMessageHelper.show(message)

    }

}

/**
 * Flow of page updates filtered by the current site
 */
private class PageUpdateFlow(private val upstream: Flow<PageUpdate>, private val viewModel: WebViewViewModel) : Flow<PageUpdate> {
    override suspend fun collect(collector: FlowCollector<PageUpdate>) {
        // Each collect starts its own upstream collection, so contentLive and updatedContentLive
        // each collect cachedPageUpdates separately.
        upstream.collect(PageUpdateFilterCollector(collector, viewModel))
    }
}

/**
 * Filters updated pages by the current site and emits them downstream
 */
private class PageUpdateFilterCollector(private val downstream: FlowCollector<PageUpdate>,
                                        private val viewModel: WebViewViewModel) : FlowCollector<PageUpdate> {
    override suspend fun emit(value: PageUpdate) {
        // Only updates whose site id equals this view model's site config URL pass; all others are
        // dropped.
        if(value.site.id == viewModel.siteConfig.url)
            downstream.emit(value)
    }
}

/**
 * Flow of URL for content updated for the current collecting view model
 */
private class UrlFlow(private val upstream: Flow<PageUpdate>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(UrlMapCollector(collector))
    }
}

/**
 * Maps page update to its page URL and emits it downstream
 */
private class UrlMapCollector(private val downstream: FlowCollector<String?>) : FlowCollector<PageUpdate> {
    override suspend fun emit(value: PageUpdate) {
        // The emitted URL may be null, and it is passed on unchanged.
        downstream.emit(value.page.url)
    }
}
