/*
 * Builds and holds the application's object graph. Most services are lazy properties created on
 * first read and wired to each other through constructor arguments and small callback adapters
 * that receive this object. Kotlin runs the plain property initializers and the two init blocks in
 * the order written, so construction eagerly builds a large part of the lazy graph, while the rest
 * waits until something reads it. Shared flows carry activity events, navigation events and bridge
 * page-state messages between components. The HTTP layer's global callbacks are set here: first to
 * legacy handlers, then, on each site configuration, to handlers that feed response headers back
 * into the hello state.
 */
package app.dependencies

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import edu.kean.keanmobile.R
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import welbemex.kurogo.activity.ModuleActivity
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.applock.AppLock
import welbemex.kurogo.applock.AppLockLifecycleObserver
import welbemex.kurogo.applock.AppLockManager
import welbemex.kurogo.applock.DefaultAppLock
import api.sequencer.ApiSequencer as AppState
import welbemex.kurogo.appstate.AppStateRefresher
import api.sequencer.GeneralApiResponse as PageState
import api.sequencer.ApiRequestRunner as SiteApi
import api.sequencer.HelloRequest
import welbemex.kurogo.compat.LegacyAppLock
import app.content.AnyConditionCheck
import app.content.ScopedCoroutineBlock as AppLinkHandler
import app.content.Condition
import app.content.ConnectivityMessageViewModel
import app.content.ContentDownloadContext
import app.content.AppLinkHandler as ContentInitializer
import app.content.ContentInitializer as ContentPipelineManager
import app.content.ContentPipelineManager as ContentPipelineViewModel
import app.content.ContentRequest
import app.content.ContentRequestHandlerAndPostInterceptHelper
import app.content.ContentRequestRunner
import welbemex.kurogo.content.PostInterceptHelper
import app.content.ContentPipelineViewModel as TabbedContentViewModel
import app.content.VersionCheckHelper as UserSession
import welbemex.kurogo.contenthandlers.ActivityRequestHandler
import welbemex.kurogo.contenthandlers.AppSettingsRequestHandler
import welbemex.kurogo.contenthandlers.BadgeActivityProvider
import welbemex.kurogo.contenthandlers.BadgeRequestHandler
import welbemex.kurogo.contenthandlers.CallbackRequestHandler
import welbemex.kurogo.contenthandlers.ContentHandlerFactory
import welbemex.kurogo.contenthandlers.DelegatingRequestHandler
import welbemex.kurogo.contenthandlers.DownloadContextProvider
import welbemex.kurogo.contenthandlers.DownloadContextRequestHandler
import welbemex.kurogo.contenthandlers.DownloadRequestHandler
import welbemex.kurogo.contenthandlers.ExternalLoginCallback
import welbemex.kurogo.contenthandlers.ExternalSchemeRequestHandler
import welbemex.kurogo.contenthandlers.FactoryRequestCallback
import welbemex.kurogo.contenthandlers.MenuStateRequestHandler
import welbemex.kurogo.contenthandlers.RequestActivityProvider
import content.stack.ContentStack
import content.stack.SpecialParentIndexer as ContentStackRepository
import content.stack.UrlParentIndexer as ContentStackStorage
import welbemex.kurogo.errors.ErrorHandler
import welbemex.kurogo.externallogin.ExternalLoginContentPresenter
import welbemex.kurogo.externallogin.ExternalLoginRequestHandler
import welbemex.kurogo.handler.CompositeContentRequestHandler
import content.ContentHandler as ContentRequestHandler
import app.auth.HttpRequestRunner as ApiClient
import app.auth.LaunchConfig as AppSettings
import app.auth.RequestParams as HttpRequest
import welbemex.kurogo.http.KgoBridgeCallbacks
import welbemex.kurogo.http.KurogoHttp
import welbemex.kurogo.http.handleLegacyHttpResponseHeaders
import welbemex.kurogo.kgobridge.KgoBridgeActionHandler
import welbemex.kurogo.kgobridge.KgoBridgeInfoHandler
import welbemex.kurogo.kgobridge.KgoBridgeStatusHandler
import welbemex.kurogo.kgobridge.LocationBridgeHandler
import welbemex.kurogo.kgobridge.PageStateChangeHandler
import app.renvitro.RenviTro
import app.zallerex.AlertDialogRunnable
import welbemex.kurogo.legacy.LegacyLoginState
import welbemex.kurogo.legacy.ServerCallbackRunnable
import app.module.ActivityResult as ActivityEvent
import app.module.ActivityLifecycleMonitor
import app.dependencies.ActivityRefAdapterA as AppLinkActivityProvider
import app.dependencies.ActivityGetterRefA as BottomNavigationActivityProvider
import app.dependencies.ActivityRefAdapterA as DownloadActivityProvider
import app.dependencies.ActivityGetterRefA as ErrorActivityProvider
import app.dependencies.ActivityGetterRefA as LocationActivityProvider
import app.dependencies.ActivityGetterRefA as LocationPermissionCallback
import app.dependencies.ActivityGetterRefA as LoginActivityProvider
import app.dependencies.ActivityGetterRefA as ModalActivityProvider
import app.dependencies.ActivityGetterRefA as PlatformActivityProvider
import app.dependencies.ActivityGetterRefA as PopoverActivityProvider
import app.dependencies.ActivityRefAdapterA as UserMenuActivityProvider
import welbemex.kurogo.linkhandlers.ActivityLinkHandler
import welbemex.kurogo.linkhandlers.AppContextLinkHandler
import welbemex.kurogo.linkhandlers.ContentStackLinkHandler
import welbemex.kurogo.linkhandlers.DefaultLinkHandler
import welbemex.kurogo.linkhandlers.LinkActivityProvider
import welbemex.kurogo.linkhandlers.LinkCallbackHandler
import events.EventQueue
import welbemex.kurogo.linkhandlers.SystemLinkHandler
import welbemex.kurogo.location.DeviceLocationProvider
import welbemex.kurogo.location.LocationProvider
import welbemex.kurogo.location.LocationRequestHandler
import welbemex.kurogo.location.PermissionAwareLocationProvider
import logging.Logger
import login.BusyLoginRequestStateFlow
import login.ContentTitleHolder
import login.IdleLoginRequestStateFlow
import welbemex.kurogo.login.LoginCoordinator
import welbemex.kurogo.login.SignOutHandler
import navigation.BottomNavigationViewModel as NavigationMenuRepository
import navigation.ContentTabBottomNavigationViewModel as NavigationMenuViewModel
import welbemex.kurogo.modal.ModalContentPresenter
import app.content.viewmodel.TabbedContentViewModel as ModuleLoader
import welbemex.kurogo.navigation.NavigationController
import app.content.viewmodel.ScreenViewModel as ScreenRegistry
import app.content.viewmodel.NavigationMenuViewModel as TabBarController
import network.ConnectionState as NetworkStatus
import network.networkStatusChanges
import content.pipeline.ContentRequestPipelineCreator
import welbemex.kurogo.platform.PlatformServices
import plugin.result.PluginResultHandler as PluginResultDispatcher
import plugin.result.PluginResultService
import plugin.result.FullscreenPluginViewModel as PluginScreenBridge
import welbemex.kurogo.preferences.KurogoConstants
import welbemex.kurogo.preferences.KurogoPreferences
import welbemex.kurogo.request.RequestConfiguration
import welbemex.kurogo.request.RequestHeaderProvider
import welbemex.kurogo.request.RequestHeaders
import session.SessionStore
import resources.ResourceProvider
import welbemex.kurogo.routing.ActivityRouter
import welbemex.kurogo.session.SessionStoreFactory
import app.messages.TransientMessageHelper as BottomNavigationBinder
import welbemex.kurogo.urlhandlers.BrowserUrlHandler
import welbemex.kurogo.urlhandlers.CompositeUrlHandler
import welbemex.kurogo.urlhandlers.ExternalAppUrlHandler
import welbemex.kurogo.urlhandlers.FallbackUrlHandler
import welbemex.kurogo.urlhandlers.InternalUrlHandler
import welbemex.kurogo.urlhandlers.UrlHandler
import usermenu.UserMenuCallbacks
import usermenu.PresenterArgs as UserMenuViewModel

/**
 * One instance serves the whole process. Apart from applicationContext, the application argument
 * is kept only by the platformServices lazy block, which captures it.
 */
class EntryPointDependenciesImpl(application: KurogoApplication) : EntryPointDependencies {

    /**
     * Every context-taking service here gets this application context. Code that needs an Activity
     * asks activityLifecycleMonitor at the time of use instead of keeping one.
     */
    val applicationContext: Context = application.applicationContext

    /**
     * The single monitor that every activity provider built below wraps. Each provider asks it for
     * the current activity instead of holding a reference.
     */
    val activityLifecycleMonitor: ActivityLifecycleMonitor by lazy { ActivityLifecycleMonitor() }

    /**
     * Coroutines launched here are tied to no activity or view model. They run until they finish
     * or the process ends, so nothing here cancels the long-lived collectors started in the init
     * blocks.
     */
    val coroutineScope = GlobalScope

    val resourceProvider: ResourceProvider by lazy { ResourceProvider(applicationContext) }

    override val userSession: UserSession by lazy { UserSession(appState) }

    /**
     * With an unbounded extra buffer, emit never suspends and tryEmit always succeeds. There is no
     * replay, so a subscriber sees only events emitted after it subscribed.
     */
    val activityEventFlow = MutableSharedFlow<ActivityEvent>(extraBufferCapacity = Int.MAX_VALUE)

    /**
     * With the defaults (no replay, no buffer), emit suspends until every current subscriber has
     * taken the value. With no subscribers the value is dropped at once.
     */
    val sharedEvents = MutableSharedFlow<Any>()

    /**
     * The device provider listens on activityEventFlow for activity results. The wrapper consults
     * LocationPermissionCallback, which resolves the current activity through the shared monitor.
     */
    val locationProvider: LocationProvider by lazy {
        PermissionAwareLocationProvider(
            DeviceLocationProvider(applicationContext, activityLifecycleMonitor, activityEventFlow),
            LocationPermissionCallback(activityLifecycleMonitor)
        )
    }

    /**
     * The first read calls applicationMetaData(), so it fails the same way that method does when
     * the manifest declares no meta-data.
     */
    override val appSettings: AppSettings by lazy {
        val metaData = applicationMetaData()
        val sharedPreferences = applicationContext.getSharedPreferences(null as String?, Context.MODE_PRIVATE)
        AppSettings(metaData, sharedPreferences)
    }

    /**
     * Unlike the other providers, this one gets the application itself through
     * ApplicationReference, plus an activity provider and fixed defaults.
     */
    val platformServices: PlatformServices by lazy {
        PlatformServices(
            ApplicationReference(application),
            PlatformActivityProvider(activityLifecycleMonitor),
            PlatformDefaults
        )
    }

    /**
     * A state flow, so readers always get the latest value, and setting a value equal to the
     * current one notifies no one. appState and BusyLoginRequestStateFlow read it;
     * LoginUrlCallback is handed it for writing.
     */
    val loginUrl = MutableStateFlow<ContentTitleHolder?>(null)

    /**
     * A hello request for each site the launch config hands out. Only these requests bring the
     * sequencer's hello replies, which the newer shell needs to show anything.
     */
    val appStateEvents by lazy { appSettings.siteUrls.mapNotNull { it.baseUrl?.let { url -> HelloRequest(url, CompletableDeferred()) } } }

    /**
     * Written by the PageStateChangeHandler in every chain that createContentRequestHandler
     * builds, and read by appState. Nothing replays it, so messages emitted before appState
     * subscribes are lost.
     */
    val pageStateChangeKgoBridgeRenviTro = MutableSharedFlow<RenviTro>()

    val errorHandler: ErrorHandler by lazy {
        ErrorHandler(resourceProvider, ErrorActivityProvider(activityLifecycleMonitor))
    }

    /**
     * The first read also builds siteApi, locationProvider, appSettings, appStateEvents,
     * errorHandler and platformServices. appState never reads userSession, while userSession is
     * built from appState, so the two lazies do not form a cycle.
     */
    override val appState: AppState by lazy {
        AppState(
            applicationContext,
            coroutineScope,
            resourceProvider,
            siteApi,
            locationProvider,
            appSettings,
            loginUrl,
            appStateEvents,
            pageStateChangeKgoBridgeRenviTro,
            AppStateLoginCallback(this),
            errorHandler,
            AppStateContentCallback(this),
            AppStateMenuCallback(this),
            AppStatePlatformCallback(platformServices)
        )
    }

    /**
     * Values from both sources arrive interleaved in the order they are emitted. The busy side
     * follows loginUrl, and the idle side follows appState.login.
     */
    val loginRequestStates by lazy {
        merge(
            BusyLoginRequestStateFlow(loginUrl.asStateFlow()),
            IdleLoginRequestStateFlow(appState.login)
        )
    }

    val appStateRefresher: AppStateRefresher by lazy { AppStateRefresher(RefreshDefaults) }

    /**
     * Derived from appState.siteConfig and shared by the navigation menu, tab bar, module loader,
     * navigation controller, both presenters and the badge counts in each handler chain. A new
     * site configuration therefore reaches all of them through this one flow.
     */
    val moduleConfiguration by lazy { ModuleConfigurationFlow(appState.siteConfig) }

    val navigationMenuRepository: NavigationMenuRepository by lazy {
        NavigationMenuRepository(NavigationMenuFlow(moduleConfiguration))
    }

    val navigationMenuViewModel: NavigationMenuViewModel by lazy {
        NavigationMenuViewModel(navigationMenuRepository, NavigationMenuCallback(this))
    }

    val tabBarController: TabBarController by lazy {
        TabBarController(appState.tabBarState, TabBarFlow(moduleConfiguration), TabBarCallback(this))
    }

    val moduleLoader: ModuleLoader by lazy { ModuleLoader(moduleConfiguration) }

    override val screenRegistry: ScreenRegistry by lazy { ScreenRegistry() }

    val apiClient: ApiClient by lazy { ApiClient() }

    /**
     * Built on the same apiClient and errorHandler that contentRequestRunner and the presenters
     * use.
     */
    val siteApi: SiteApi by lazy { SiteApi(apiClient, errorHandler) }

    /**
     * Needs bottomNavigationBinder, so its first read builds the binder as well.
     */
    val contentDownloadContext: ContentDownloadContext by lazy {
        ContentDownloadContext(
            applicationContext,
            coroutineScope,
            bottomNavigationBinder,
            DownloadActivityProvider(activityLifecycleMonitor)
        )
    }

    val appLinkHandler: AppLinkHandler by lazy {
        AppLinkHandler(coroutineScope, AppLinkActivityProvider(activityLifecycleMonitor))
    }

    // Network changes are re-sent after a one second pause; a newer change cancels the pending one.
    val networkStatus = channelFlow<NetworkStatus> {
        // The activity is looked up when a collector starts, not when this object is built. Every
        // new collection starts its own networkStatusChanges stream.
        val context: Context = activityLifecycleMonitor.getActivity()
        context.networkStatusChanges().collectLatest { status ->
            delay(1000L)
            // Example: changes at 0 ms and 400 ms cancel the first wait, so only the second is
            // sent, at about 1400 ms.
            send(status)
        }
    }

    /**
     * Adding Dispatchers.Main to the global scope gives the view model a main-thread context
     * without any lifecycle-bound cancellation.
     */
    override val connectivityMessageViewModel: ConnectivityMessageViewModel by lazy {
        ConnectivityMessageViewModel(networkStatus, resourceProvider, coroutineScope + Dispatchers.Main)
    }

    val navigationEvents = MutableSharedFlow<Any>()

    val navigationCommands = MutableSharedFlow<Any>()

    /**
     * One creator is shared by contentPipelineViewModel and both modal presenters, and all
     * pipeline callbacks route back into this object.
     */
    val pipelineCreator: ContentRequestPipelineCreator by lazy {
        ContentRequestPipelineCreator(
            coroutineScope,
            PipelineContentCallback(this),
            PipelineErrorCallback(this),
            PipelineLoginCallback(this)
        )
    }

    val contentPipelineViewModel: ContentPipelineViewModel by lazy {
        ContentPipelineViewModel(coroutineScope, pipelineCreator)
    }

    /**
     * The binder finds the view with id R.id.bottom_navigation through an activity provider, so it
     * always targets whichever activity is current.
     */
    val bottomNavigationBinder: BottomNavigationBinder by lazy {
        BottomNavigationBinder(BottomNavigationActivityProvider(activityLifecycleMonitor), R.id.bottom_navigation)
    }

    /**
     * The navigation events and commands flows are plain fields declared above. They already exist
     * when this lazy first runs, even if that happens during the first init block.
     */
    val navigationController: NavigationController by lazy {
        NavigationController(
            coroutineScope,
            resourceProvider,
            activityLifecycleMonitor,
            activityEventFlow,
            bottomNavigationBinder,
            moduleConfiguration,
            navigationEvents,
            navigationCommands,
            AppLinkCallback(appLinkHandler),
            NavigationCallback(this)
        ) { reloadNavigation() }
    }

    /**
     * The first read builds navigationController and contentDownloadContext too, because both are
     * constructor arguments.
     */
    val contentRequestRunner: ContentRequestRunner by lazy {
        ContentRequestRunner(
            coroutineScope,
            resourceProvider,
            apiClient,
            bottomNavigationBinder,
            navigationController,
            errorHandler,
            DownloadContextCallback(contentDownloadContext)
        )
    }

    /**
     * Reading connectivityMessageViewModel.refreshEvents builds the connectivity view model, and
     * through it the networkStatus flow, on the first read of this property.
     */
    val tabbedContentViewModel: TabbedContentViewModel by lazy {
        TabbedContentViewModel(
            coroutineScope,
            contentPipelineViewModel.currentContent,
            moduleLoader,
            TabbedContentCallback(this),
            connectivityMessageViewModel.refreshEvents,
            activityLifecycleMonitor,
            contentRequestRunner,
            errorHandler
        )
    }

    /**
     * Both view models are passed as conditions in a fixed order: tabbed content first, then the
     * pipeline.
     */
    override val contentCondition: Condition by lazy {
        AnyConditionCheck(arrayOf<Condition>(tabbedContentViewModel, contentPipelineViewModel))
    }

    override val pluginResultService: PluginResultService by lazy { PluginResultService(coroutineScope) }

    /**
     * Starts from appState.hello, and its pipeline callback hands results to
     * contentPipelineViewModel.
     */
    override val contentInitializer: ContentInitializer by lazy {
        ContentInitializer(
            coroutineScope,
            appState.hello,
            ContentInitializerCallback(this),
            ContentInitializerPipelineCallback(contentPipelineViewModel)
        )
    }

    /**
     * Reads the manifest meta-data again through its own call to applicationMetaData().
     */
    override val requestConfiguration: RequestConfiguration by lazy {
        RequestConfiguration(RequestConfigurationCallback(this), applicationMetaData())
    }

    /**
     * Reading userMenuCallbacks here builds both presenters and the pipeline view model. The lazy
     * declared below is already usable because lazies initialize on demand.
     */
    val userMenuViewModel: UserMenuViewModel by lazy {
        UserMenuViewModel(
            coroutineScope,
            resourceProvider,
            UserMenuActivityProvider(activityLifecycleMonitor),
            UserMenuCallbacksProvider(userMenuCallbacks),
            UserMenuLoginCallback(this),
            UserMenuSignOutCallback(this)
        )
    }

    val userMenuCallbacks: UserMenuCallbacks by lazy {
        UserMenuCallbacks(
            ModalUserMenuCallback(modalContentPresenter),
            PopoverUserMenuCallback(popoverContentPresenter),
            PipelineUserMenuCallback(contentPipelineViewModel)
        )
    }

    /**
     * The handlers are listed in this order: internal, external app, browser, fallback. Changing
     * the list changes which handler is offered a URL first.
     */
    val urlHandler: UrlHandler by lazy {
        CompositeUrlHandler(
            listOf(
                InternalUrlHandler(),
                ExternalAppUrlHandler(applicationContext, ExternalAppCallback(this)),
                BrowserUrlHandler(applicationContext, BrowserCallback(this)),
                FallbackUrlHandler()
            )
        )
    }

    /**
     * Has the same arguments as popoverContentPresenter except the activity provider. The two are
     * separate instances, so each tracks its own isShowing state, which modo4RedirectToLogin
     * relies on.
     */
    val modalContentPresenter: ModalContentPresenter by lazy {
        ModalContentPresenter(
            coroutineScope,
            moduleConfiguration,
            errorHandler,
            ModalActivityProvider(activityLifecycleMonitor),
            pipelineCreator,
            contentRequestRunner
        )
    }

    val popoverContentPresenter: ModalContentPresenter by lazy {
        ModalContentPresenter(
            coroutineScope,
            moduleConfiguration,
            errorHandler,
            PopoverActivityProvider(activityLifecycleMonitor),
            pipelineCreator,
            contentRequestRunner
        )
    }

    /**
     * Runs during construction, after every property declared above it. The bound reference
     * modalContentPresenter::show evaluates its receiver, so this block builds appState and the
     * modal presenter with their dependencies. Fields declared below, such as sessionStore, are
     * still unset here, so nothing reached from this block may read them. The handler object is
     * not stored, and each location request runs in its own launched coroutine.
     */
    init {
        LocationRequestHandler(
            appState.locationRequests,
            activityLifecycleMonitor::getActivity,
            modalContentPresenter::show
        ) { request ->
            coroutineScope.launch { handleLocationRequest(request) }
        }
    }

    /**
     * Shares appState.login and activityEventFlow with the rest of the graph, so login state and
     * activity results come from the same sources the pipeline uses.
     */
    val externalLoginContentPresenter: ExternalLoginContentPresenter by lazy {
        ExternalLoginContentPresenter(
            coroutineScope,
            activityLifecycleMonitor,
            appState.login,
            activityEventFlow
        )
    }

    /**
     * Reads the global preferences at the first access of this property, not at construction.
     */
    val loginCoordinator: LoginCoordinator by lazy {
        val preferences = KurogoPreferences.getGlobalPreferences()
        LoginCoordinator(
            applicationContext,
            coroutineScope,
            preferences,
            LoginActivityProvider(activityLifecycleMonitor)
        )
    }

    /**
     * Gathers most of the graph into one manager. Since it reads sessionStore, it must not be
     * built before sessionStore's initializer has run, which holds as long as nothing in the first
     * init block reaches it.
     */
    override val contentPipelineManager: ContentPipelineManager by lazy {
        ContentPipelineManager(
            coroutineScope,
            appState,
            contentPipelineViewModel,
            tabbedContentViewModel,
            activityEventFlow,
            modalContentPresenter,
            popoverContentPresenter,
            loginRequestStates,
            LoginUrlCallback(loginUrl),
            loginCoordinator,
            appSettings,
            moduleConfiguration,
            userMenuViewModel,
            screenRegistry,
            moduleLoader,
            navigationMenuRepository,
            navigationMenuViewModel,
            tabBarController,
            sessionStore,
            ContentPipelineManagerCallback(this)
        )
    }

    /**
     * The one lock instance that setUpAppLock, configureLegacyAppLock and getPluginStore all hand
     * out, so both app-lock paths see the same state.
     */
    val appLock: AppLock by lazy { DefaultAppLock() }

    val pluginResultDispatcher: PluginResultDispatcher by lazy {
        PluginResultDispatcher(
            coroutineScope,
            activityLifecycleMonitor,
            PluginSessionCallback(userSession),
            PluginResultCallback(this),
            PluginNavigationCallback(this)
        )
    }

    val contentStackRepository: ContentStackRepository by lazy {
        ContentStackRepository(ContentStackStorage())
    }

    /**
     * Created eagerly at construction, just before the second init block, which needs it for the
     * request header provider.
     */
    val sessionStore: SessionStore = SessionStoreFactory.default.create()

    init {
        // Headers are built by the lambda on each request. As a result, requestConfiguration, and
        // the meta-data read it makes, is built only on the first header request.
        KurogoHttp.requestHeaderProvider = RequestHeaderProvider(
            { RequestHeaders.create(applicationContext, requestConfiguration) },
            sessionStore
        )
        // These legacy handlers are in effect until the first site configuration arrives and the
        // collector below replaces them.
        val callbacks = KurogoHttp.callbacks
        callbacks.redirectToLogin = this::legacyRedirectToLogin
        callbacks.responseHeadersHandler = ::handleLegacyHttpResponseHeaders

        // Once the site configuration arrives, the HTTP layer switches from the legacy callbacks.
        coroutineScope.launch {
            // Each site configuration emitted reinstalls all three callbacks. The block does not
            // suspend, so collectLatest never cuts it short.
            appState.siteConfig.collectLatest {
                // makes sure the user session exists before the callbacks are replaced
                requireNotNull(userSession)
                val httpCallbacks = KurogoHttp.callbacks
                httpCallbacks.redirectToLogin = this@EntryPointDependenciesImpl::modo4RedirectToLogin
                // Reads helloState at the time each response arrives, not when the handler is
                // installed, so it always merges into the newest state.
                httpCallbacks.responseHeadersHandler = { headers: Map<String, List<String>>? ->
                    val pageState = appState.helloState.value
                    val updatePageState = PageStateUpdater(this@EntryPointDependenciesImpl)
                    if (headers != null) {
                        // Kept in lowercase because the header keys are lowercased before the
                        // lookup.
                        val pageStateHeaders = setOf(
                            "x-kurogo-page-statehash",
                            "x-kurogo-page-navigationmenuapihash",
                            "x-kurogo-page-usermenuapihash",
                            "x-kurogo-page-siteconfigapihash",
                            "x-kurogo-page-unreadmessagecount"
                        )
                        // Example: {"X-Kurogo-Page-StateHash": ["abc"], "Content-Type": [...]}
                        // becomes {"x-kurogo-page-statehash": "abc"}. Only the first value of each
                        // header is kept, and a response with none of these headers gives null, so
                        // nothing is updated.
                        val hashes = headers
                            .mapKeys { it.key.lowercase(Locale.ENGLISH) }
                            .filterKeys { it in pageStateHeaders }
                            .mapValues { it.value.first() }
                            .takeIf { it.isNotEmpty() }
                        if (hashes != null) {
                            // Only an existing Success state is rewritten. Each hash takes the
                            // header value when one is present and keeps the current value
                            // otherwise, and deployHash is always carried over. With the example
                            // above, only stateHash becomes "abc".
                            val newState = if (pageState is PageState.Success) {
                                PageState.Success(
                                    hashes["x-kurogo-page-statehash"] ?: pageState.stateHash,
                                    pageState.deployHash,
                                    hashes["x-kurogo-page-navigationmenuapihash"] ?: pageState.navigationMenuApiHash,
                                    hashes["x-kurogo-page-usermenuapihash"] ?: pageState.userMenuApiHash,
                                    hashes["x-kurogo-page-siteconfigapihash"] ?: pageState.siteConfigApiHash
                                )
                            } else {
                                // When the hello state is not a Success, the headers are ignored
                                // rather than used to make a new state.
                                null
                            }
                            if (newState != null) {
                                updatePageState(newState)
                            }
                        }
                    }
                }
                // Installed only once a site configuration has arrived. Each bridge request and
                // response runs in its own coroutine, so their order of completion is not fixed.
                httpCallbacks.kgoBridgeCallbacks = KgoBridgeCallbacks(
                    { request -> coroutineScope.launch { onKgoBridgeRequest(request) } },
                    { response -> coroutineScope.launch { onKgoBridgeResponse(response) } }
                )
            }
        }

        // A locate-site reply's prompt shows on the current activity, as the legacy shell shows it.
        coroutineScope.launch {
            // Null replies and replies with empty prompt data are skipped, and every other reply
            // shows a prompt.
            appState.locateSite.collect { reply ->
                val prompt = reply?.promptData?.takeIf { it.isNotEmpty() } ?: return@collect
                // The prompt map is copied into a HashMap for the runnable. With no current
                // activity, nothing is shown and the reply is dropped.
                KurogoApplication.instance.currentActivity?.runOnUiThread(AlertDialogRunnable(HashMap(prompt)))
            }
        }

        // Starts the collection at construction, building the dispatcher and the plugin result
        // service.
        pluginResultDispatcher.collectPluginResults(pluginResultService.pluginResults)
    }

    val pluginScreenBridge: PluginScreenBridge by lazy {
        PluginScreenBridge(screenRegistry.toolbarState, screenRegistry.menuState)
    }

    /**
     * Exposes the same flow typed as read-only, so callers outside this object subscribe and
     * cannot emit through this property.
     */
    override val activityEvents: SharedFlow<ActivityEvent>
        get() = activityEventFlow

    /**
     * Builds a new handler chain for one content stack on each call. The returned post-intercept
     * helper is the same instance given to the stack's handler provider and to
     * ContentStackLinkHandler.
     */
    fun createContentRequestHandler(
        contentStack: ContentStack,
        onContentRequest: ((ContentRequest) -> Unit)?
    ): ContentRequestHandlerAndPostInterceptHelper {
        val postInterceptHelper = PostInterceptHelper()
        // A new factory is made per call, bound to this contentStack and helper. A null
        // onContentRequest becomes a no-op callback for the factory.
        val handlerFactory = ContentHandlerFactory(
            coroutineScope,
            applicationContext,
            urlHandler,
            appSettings,
            appState.sites,
            activityLifecycleMonitor,
            contentDownloadContext,
            ContentStackHandlerProvider(contentStack, postInterceptHelper),
            onContentRequest ?: {},
            BadgeCountFlow(moduleConfiguration)
        )
        // Reading the lazy here builds the external login presenter on the first call; later calls
        // reuse it.
        val externalLoginContentPresenter = this.externalLoginContentPresenter
        // listOfNotNull drops the CallbackRequestHandler entry when onContentRequest is null. That
        // list then has one handler fewer, and the order of the rest is unchanged.
        val factoryHandlers = listOfNotNull<ContentRequestHandler>(
            AppSettingsRequestHandler(handlerFactory.siteRequestRepository, handlerFactory.coroutineScope),
            MenuStateRequestHandler(handlerFactory.siteRequestRepository, handlerFactory.sitesApiResponse, handlerFactory.coroutineScope),
            ExternalSchemeRequestHandler(handlerFactory.context),
            DelegatingRequestHandler(FactoryRequestCallback(handlerFactory)),
            ExternalLoginRequestHandler(
                handlerFactory.context,
                handlerFactory.coroutineScope,
                handlerFactory.handlerProvider,
                handlerFactory.loginParamsHandler,
                externalLoginContentPresenter,
                ExternalLoginCallback(handlerFactory),
                handlerFactory.topNavigationBarThemeBackgroundColor
            ),
            DownloadRequestHandler(handlerFactory.context),
            DownloadContextRequestHandler(DownloadContextProvider(handlerFactory.contentDownloader)),
            BadgeRequestHandler(
                handlerFactory.coroutineScope,
                BadgeActivityProvider(handlerFactory.activityLifecycleMonitor),
                handlerFactory.topNavigationBarThemeBackgroundColor
            ),
            onContentRequest?.let { CallbackRequestHandler(it) },
            ActivityRequestHandler(
                handlerFactory.coroutineScope,
                RequestActivityProvider(handlerFactory.activityLifecycleMonitor)
            )
        )

        val context = applicationContext
        val scope = coroutineScope
        val kgoBridgeUrls = pageStateChangeKgoBridgeRenviTro
        val locationProvider = this.locationProvider
        // A new activity provider per chain, over the same shared monitor.
        val locationActivityProvider = LocationActivityProvider(activityLifecycleMonitor)
        val bridgeActionCallback = BridgeActionCallback(this)
        val monitor = activityLifecycleMonitor
        val appContext = context.applicationContext
        val linkCallback = LinkCallback(this)
        // The five bridge handlers are grouped in one composite and sit between the content-stack
        // handler and the link callback handler in this list.
        val linkHandlers = listOf<ContentRequestHandler>(
            AppContextLinkHandler(appContext),
            ActivityLinkHandler(scope, LinkActivityProvider(monitor)),
            ContentStackLinkHandler(contentStack, postInterceptHelper),
            CompositeContentRequestHandler(
                listOf<ContentRequestHandler>(
                    KgoBridgeInfoHandler(),
                    KgoBridgeActionHandler(bridgeActionCallback),
                    KgoBridgeStatusHandler(),
                    PageStateChangeHandler(scope, kgoBridgeUrls),
                    LocationBridgeHandler(scope, locationProvider, locationActivityProvider)
                )
            ),
            LinkCallbackHandler(linkCallback),
            DefaultLinkHandler(),
            SystemLinkHandler(appContext)
        )

        // The factory group is placed ahead of the link group in the outer composite.
        val handler = CompositeContentRequestHandler(
            listOf<ContentRequestHandler>(
                CompositeContentRequestHandler(factoryHandlers),
                CompositeContentRequestHandler(linkHandlers)
            )
        )
        return ContentRequestHandlerAndPostInterceptHelper(handler, postInterceptHelper)
    }

    /**
     * Precondition: the manifest must declare meta-data. When ApplicationInfo.metaData is null,
     * the non-null Bundle return type makes this call throw.
     */
    fun applicationMetaData(): Bundle =
        applicationContext.packageManager
            .getApplicationInfo(applicationContext.packageName, PackageManager.GET_META_DATA)
            .metaData

    /**
     * The callback flag is set before branching. It is cleared here only on the login branch; on
     * the server-callback branch it stays set.
     */
    fun legacyRedirectToLogin(renviTro: RenviTro) {
        LegacyLoginState.isHandlingCallback = true
        val activity = KurogoApplication.instance.currentActivity
        // Login opens only for a URL with the login prefix while a ModuleActivity is current. Any
        // other case goes to the server-callback path.
        if (renviTro.url!!.startsWith(KurogoConstants.LOGIN_URL_PREFIX) && activity is ModuleActivity) {
            ActivityRouter.openLogin(activity, renviTro.fullUrl)
            Logger.log("redirectToLogin from Interceptor")
            LegacyLoginState.isHandlingCallback = false
        } else {
            Logger.log("server callback to fragment")
            activity.runOnUiThread(ServerCallbackRunnable(activity, renviTro))
        }
    }

    /**
     * A null redirect URL falls back to an empty string for the request.
     */
    fun showRedirectUrl(renviTro: RenviTro) {
        val url = renviTro.redirectUrl ?: ""
        val contentRequest = ContentRequest(renviTro, HttpRequest(url))
        contentPipelineViewModel.showContent(contentRequest)
    }

    /**
     * Whatever is on screen receives the login content: the modal presenter first, then the
     * popover presenter, then the main pipeline. If both presenters are showing, the modal wins.
     */
    fun modo4RedirectToLogin(renviTro: RenviTro) {
        val contentRequest = ContentRequest(renviTro, HttpRequest(renviTro.fullUrl!!))
        if (modalContentPresenter.isShowing()) {
            modalContentPresenter.show(contentRequest)
        } else if (popoverContentPresenter.isShowing()) {
            popoverContentPresenter.show(contentRequest)
        } else {
            contentPipelineViewModel.showContent(contentRequest)
        }
    }

    /**
     * An authenticated session signs out without an activity. Otherwise the sign-out needs the
     * current activity from the monitor.
     */
    suspend fun signOutAppLock(items: List<String>) {
        val signOutHandler = SignOutHandler()
        if (userSession.isAuthenticated(null)) {
            signOutHandler.signOut(items)
            return
        }
        val activity: Activity = activityLifecycleMonitor.getActivity()
        signOutHandler.signOutFromActivity(activity, items)
    }

    /**
     * Returns at once; the content load runs later in the global scope.
     */
    fun loadAppContentAfterSignOut() {
        coroutineScope.launch { loadAppContent() }
    }

    /**
     * Neither object is stored, and each call creates a new manager and observer around the same
     * shared appLock.
     */
    override fun setUpAppLock() {
        AppLockManager(
            applicationContext,
            coroutineScope,
            appLock,
            activityLifecycleMonitor,
            userSession,
            ::signOutAppLock,
            ::loadAppContentAfterSignOut
        )
        AppLockLifecycleObserver(activityLifecycleMonitor, appLock)
    }

    override fun configureLegacyAppLock() {
        // The provider lambda returns the shared appLock, so the legacy path and setUpAppLock act
        // on one lock.
        LegacyAppLock.configure(coroutineScope, KurogoPreferences::getGlobalPreferences) { appLock }
    }

    // The names the dependency adapters reach the graph's objects by.
    fun getSiteLoader(): ContentPipelineViewModel = contentPipelineViewModel
    fun getPluginStore(): AppLock = appLock
    fun getStateStore(): AppSettings = appSettings
    /**
     * Reads the global callback registry on each call rather than caching it.
     */
    fun getJavascriptCallbackStore(): Any = bridge.CallbackRegistry.callbacks
    fun getTabState(): ContentRequestRunner = contentRequestRunner
    /**
     * Both getters return the same sharedEvents flow, so collectors of either one receive what is
     * emitted through the other.
     */
    val dataClearedChannel get() = sharedEvents
    val locationSwitchChannel get() = sharedEvents

    /** A browser sign-in's callback, queued by LoginActivity for the newer shell, asks the login return API. */
    private val pluginEvents: EventQueue by lazy {
        // Collection of queued callbacks starts once, on the first read of the queue, and runs in
        // the global scope.
        EventQueue().also { LinkCallbackHandler.collectQueuedCallbacks(coroutineScope, it, LinkCallback(this)) }
    }

    /**
     * The first call creates the queue and starts its collector; later calls return that same
     * queue.
     */
    override fun getPluginList(): EventQueue = pluginEvents
}
