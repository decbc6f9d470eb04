package app.content

import api.sequencer.ApiSequencer
import app.auth.LaunchConfig
import app.content.viewmodel.NavigationMenuViewModel
import app.content.viewmodel.ScreenViewModel
import app.content.viewmodel.TabbedContentViewModel
import app.dependencies.ActiveIndexUpdater
import app.renvitro.BridgeMessage
import app.renvitro.RenviTro
import app.renvitro.RenviTroImpl
import app.module.ActivityResult
import app.renvitro.RenviTroCreator
import navigation.BottomNavigationViewModel
import navigation.ContentTabBottomNavigationViewModel
import navigation.ContentTabItem
import session.SessionLogger
import session.SessionStore
import presenter.ContentPresenter
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import toolbar.ToolbarViewModel
import login.LoginRequestState
import login.LoginTokenHandler
import theme.ContentItemHolder
import usermenu.PresenterArgs
import java.util.concurrent.atomic.AtomicBoolean

class ContentInitializer(
    val scope: CoroutineScope,
    val apiSequencer: ApiSequencer,
    val primaryMulti: ContentPipelineManager,
    val secondaryMulti: ContentPipelineViewModel,
    val activityResults: Flow<ActivityResult?>,
    val modalContentPresenter: ContentPresenter,
    val loginContentPresenter: ContentPresenter,
    val loginRequestState: Flow<LoginRequestState>,
    val siteName: Flow<String?>,
    val loginTokenHandler: LoginTokenHandler,
    val siteRequestRepository: LaunchConfig,
    val siteTheme: Flow<ContentItemHolder?>,
    val userMenuPresenter: PresenterArgs,
    val screenViewModel: ScreenViewModel,
    val tabbedContentViewModel: TabbedContentViewModel,
    val bottomNavigationViewModel: BottomNavigationViewModel,
    val contentTabBottomNavigationViewModel: ContentTabBottomNavigationViewModel,
    val navigationMenuViewModel: NavigationMenuViewModel,
    val logger: SessionLogger,
    val sessionProvider: () -> SessionStore
) {
    /**
     * Job of the current auth cancellation monitor. Each monitor invocation cancels and replaces
     * it.
     */
    var cancelJob: Job? = null

    /**
     * Wraps one URL in a single tab with empty name, id and subjectId. Input RenviTroCreator cannot
     * create gives an empty list.
     */
    fun createUrlList(urlString: String?): List<ContentTabConfiguration> {
        val url = RenviTroCreator.create(urlString)
        return url?.let {
            listOf(
                ContentTabConfiguration(
                    name = "",
                    id = "",
                    rootUrl = url,
                    subjectId = ""
                )
            )
        } ?: emptyList()
    }

    val started = AtomicBoolean()

    /**
     * Starts the collectors that turn hello replies into the screen's content, tabs and user menu,
     * sharing one toolbar; they run until [scope] ends.
     */
    fun startCollecting() {
        primaryMulti.seed = { seedContent(it) }
        // A tapped tab becomes the active pipeline.
        contentTabBottomNavigationViewModel.tabSelected = ActiveIndexUpdater(primaryMulti)
        val toolbarViewModel = ToolbarViewModel()
        scope.launch { InitializeSuspendLambda(this@ContentInitializer, toolbarViewModel).run() }
        scope.launch { UserMenuInitializerJob(this@ContentInitializer, toolbarViewModel).run() }
        // The drawer's menu (or back) icon is the toolbar's default icon.
        scope.launch(Dispatchers.Main) { navigationMenuViewModel.navigationState.observeForever(toolbarViewModel.defaultIcon::setValue) }
        // The site theme's colours and the active tab's navbar image reach the toolbar.
        scope.launch { ContentStatusFlow(siteTheme).collect { withContext(Dispatchers.Main) { toolbarViewModel.themeColors.value = it } } }
        scope.launch {
            combine(apiSequencer.hello.filterNotNull(), UrlFlow(apiSequencer.siteConfig), primaryMulti.pipelinesState) { hello, url, tabs ->
                hello.tabConfiguration?.let { ToolbarImageUrlsCoroutine()(it, url).getOrNull(tabs.activePipelineIndex)?.url }
            }.collect { withContext(Dispatchers.Main) { toolbarViewModel.iconUrl.value = it } }
        }
        scope.launch { primaryMulti.pipelinesState.collect { Modo4InitProgressCollector(this@ContentInitializer)(it) } }
        scope.launch { DisableBottomNavigationJob(this@ContentInitializer)(this) }
        // A page changed on the server loads the modal content again.
        scope.launch { ContentInitializerCollector(this@ContentInitializer).run() }
        // A tab sign-in closed without a reply goes to the hello's auth failure page.
        scope.launch { apiSequencer.hello.filterNotNull().collect { AuthCancellationMonitorCoroutine(this@ContentInitializer)(it) } }
        // The sign-in reply (its return url may be overridden): credential and return url first, then the
        // page it returns to and the log, in a job the next reply cancels.
        scope.launch {
            apiSequencer.login.filterNotNull().collect { (response, overriddenReturnUrl) ->
                val reply = response?.let { r -> overriddenReturnUrl?.let { r.copy(returnUrl = it) } ?: r } ?: return@collect
                handleLoginResponse(reply)
                progressOverride = scope.launch {
                    with(ResetInitializerLambda(this@ContentInitializer)) { reply() }
                    Modo4ContentInitializerStep3(this@ContentInitializer)(reply)
                    Modo4ContentInitializerStep4(this@ContentInitializer)(reply, reply.returnUrl.orEmpty())
                }
            }
        }
    }

    /** The steps of the sign-in reply being handled; a newer reply cancels them. */
    var progressOverride: Job? = null

    /** The return url of the latest sign-in reply. */
    var returnUrl: RenviTro? = null

    internal var pendingRootUrl : BridgeMessage? = null
    /**
     * Returns "external" only for a created URL that has a fragment. Null or uncreatable input
     * returns "internal".
     */
    fun classifyUrl(urlString: String?): String {
        val url : RenviTroImpl? = RenviTroCreator.create(urlString)
        return if (url != null && url.hasFragment()) "external" else "internal"
    }

    suspend fun processUrls(url: List<ContentTabConfiguration>) {
        // Reads and clears pendingRootUrl so that only one call consumes it. It attaches to the
        // first tab only, and only if that list is non-empty.
        val rootUrl = pendingRootUrl
        pendingRootUrl = null

        val bridgeMessages = url.mapIndexed { index, message ->
            AppLinkConfig(
                message.rootUrl,
                if (rootUrl != null && index == 0) {
                    rootUrl
                } else null,
            )
        }


        primaryMulti.updateUrl(bridgeMessages)

        // One unread-count badge is shared by every messaging tab
        val unreadCountIcon = TabIconFlow(apiSequencer.unreadCountFlow)
        // Tabs with id "messaging" get the badge. Other tabs get a plain item, and list order is
        // kept.
        val tabItems = url.map {
            if (it.id == "messaging") {
                ContentTabItem(it, unreadCountIcon)
            } else {
                ContentTabItem(it)
            }
        }

        // Bottom navigation is configured on the main thread, after primaryMulti has received the
        // URLs.
        withContext(Dispatchers.Main) {
            ConfigureBottomNavigationJob(
                this@ContentInitializer,
                tabItems
            )()
        }
    }


}
