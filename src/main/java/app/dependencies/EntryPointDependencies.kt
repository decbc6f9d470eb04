package app.dependencies

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import api.sequencer.ApiSequencer
import api.sequencer.SiteConfigApiResponse
import app.auth.LaunchConfig
import app.auth.RequestParams
import app.content.AppLinkHandler
import app.content.Condition
import app.content.ConnectivityMessageViewModel
import app.content.ContentInitializer
import app.content.ContentRequest
import app.content.VersionCheckHelper
import app.content.viewmodel.ScreenViewModel
import app.module.ActivityResult
import app.renvitro.BridgeMessage
import app.renvitro.RenviTro
import app.renvitro.RenviTroCreator
import events.EventQueue
import g9.LocationHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import network.ConnectionState
import plugin.result.PluginResult
import plugin.result.PluginResultService
import plugin.result.RenviTroResult
import session.InstallationInfo
import theme.ContentItemHolder
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.location.LocationRequest
import welbemex.kurogo.request.RequestConfiguration


/** The app's object graph, built once per process by AppLinks.getOrCreateCache. */
interface EntryPointDependencies {
    val activityEvents: SharedFlow<ActivityResult>
    val appSettings: LaunchConfig
    val appState: ApiSequencer
    val connectivityMessageViewModel: ConnectivityMessageViewModel
    val contentCondition: Condition
    val contentInitializer: AppLinkHandler
    val contentPipelineManager: ContentInitializer
    val pluginResultService: PluginResultService
    val requestConfiguration: RequestConfiguration
    val screenRegistry: ScreenViewModel
    val userSession: VersionCheckHelper

    fun setUpAppLock()
    fun configureLegacyAppLock()

    /** Activities hand their results to the graph through the flow behind activityEvents. */
    val activityResults: MutableSharedFlow<ActivityResult> get() = activityEvents as MutableSharedFlow<ActivityResult>
    val launchConfig: LaunchConfig get() = appSettings
    val loginStore: VersionCheckHelper get() = userSession
    val versionCheckHelper: VersionCheckHelper get() = userSession
    /** The installation and session ids, in the global preferences. */
    val installationInfo: InstallationInfo get() = InstallationInfo(GlobalPreferencesSupplier())

    /** The location settings sessions are recorded with: on while the app may read the device location. */
    fun getLocationHolder(): LocationHolder = LocationHolder {
        ContextCompat.checkSelfPermission(KurogoApplication.instance, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
    }

    /** Bridge events for the page's plugins. */
    fun getPluginList(): EventQueue

    /**
     * The results plugins hand back: those sent to the service, and a plugin activity's result 111
     * with its url, handed over by the content activity (as ModuleActivity opens it in the legacy shell).
     */
    val PluginResultService.pluginResults: Flow<PluginResult>
        get() = merge(resultFlow, activityEvents.mapNotNull { result ->
            RenviTroCreator.create(result.data?.getStringExtra("url")?.takeIf { result.resultCode == 111 })?.let { RenviTroResult(it) }
        })

    fun configure() = configureLegacyAppLock()
    /**
     * Starts the app's services once the application has started Firebase: the app lock, and the push token the
     * platform services ask for and keep, which the newer shell's messaging registration sends.
     */
    fun startServices() {
        setUpAppLock()
        (this as EntryPointDependenciesImpl).run { coroutineScope.launch { platformServices.getToken() } }
    }
    fun appLinkHandler(): AppLinkHandler = contentInitializer
    fun screenViewModel(): ScreenViewModel = screenRegistry
    fun connectivityMessageViewModel(): ConnectivityMessageViewModel = connectivityMessageViewModel
    fun contentPipeline(): ContentInitializer = contentPipelineManager
    fun backPressHandler(): Condition = contentCondition
    fun versionCheckHelper(): VersionCheckHelper = versionCheckHelper
    /** The site urls the content activity switches sites to. */
    fun bootstrapStore(): LaunchConfig = launchConfig
    /** The site switches the content activity follows. */
    fun siteStore(): LaunchConfig = launchConfig
}

/** Shows a link in the active content pipeline. */
fun EntryPointDependenciesImpl.openRenviTro(renviTro: BridgeMessage) =
    contentPipelineViewModel.showContent(ContentRequest(renviTro, RequestParams(renviTro.url ?: "")))

/** Once the hello reply passes the version check, resets the app lock result, the site config and the hello state. */
suspend fun EntryPointDependenciesImpl.loadAppContent() = LoadAppContentAfterSignOutJob(this)()

/** Publishes a launch state without suspending; the launch config's buffer is unbounded. */
fun <T> MutableSharedFlow<T>.publish(value: T) {
    tryEmit(value)
}

/** The navigation follows the hello reply, so reloading it loads the app content again. */
fun EntryPointDependenciesImpl.reloadNavigation() = loadAppContentAfterSignOut()

/** kgobridge messages met by the HTTP layer change the page state, which ApiSequencer follows. */
suspend fun EntryPointDependenciesImpl.onKgoBridgeRequest(request: RenviTro) = pageStateChangeKgoBridgeRenviTro.emit(request)

suspend fun EntryPointDependenciesImpl.onKgoBridgeResponse(response: RenviTro) = pageStateChangeKgoBridgeRenviTro.emit(response)

/** Gets a fix (asking for the permission), then runs the API that asked for it again, now with the location. */
suspend fun EntryPointDependenciesImpl.handleLocationRequest(request: LocationRequest) {
    locationProvider.currentLocation()
    request.url?.let { pageStateChangeKgoBridgeRenviTro.emit(RenviTroCreator.create(it)) }
}

/** Suspends until the device is connected. */
suspend fun requireInternetConnection(dependencies: EntryPointDependenciesImpl) {
    dependencies.connectivityMessageViewModel.networkStatus.first { it is ConnectionState.Connected }
}

/** The site theme of the site configuration ApiSequencer publishes. */
class ModuleConfigurationFlow(siteConfig: Flow<SiteConfigApiResponse?>) :
    Flow<ContentItemHolder?> by siteConfig.map({ it?.siteTheme })

/** The site theme's item, for the navigation menu. */
internal typealias TabBarFlow = ContentItemFlowMapper

/** The site theme's navigation-menu style, which the bottom navigation is drawn in too. */
internal typealias NavigationMenuFlow = ContentItemFlowMapper

/** The preferences the platform services keep their settings in. */
internal typealias PlatformDefaults = GlobalPreferencesProvider

/** The site theme's toolbar color, for the in-app browser's top bar. */
class BadgeCountFlow(siteTheme: Flow<ContentItemHolder?>) : Flow<Int> by siteTheme.mapNotNull({ it?.toolbarColor })
