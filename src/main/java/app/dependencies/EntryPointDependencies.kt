package app.dependencies

import app.auth.LaunchConfig
import app.content.AppLinkHandler
import app.content.Condition
import app.content.ConnectivityMessageViewModel
import app.content.ContentInitializer
import app.content.ContentPipelineManager
import app.content.VersionCheckHelper
import app.content.viewmodel.ScreenViewModel
import app.module.ActivityResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import plugin.result.PluginResultService
import welbemex.kurogo.appstate.AppState
import welbemex.kurogo.content.UserSession
import welbemex.kurogo.http.AppSettings
import welbemex.kurogo.lifecycle.ActivityEvent
import welbemex.kurogo.navigation.ScreenRegistry
import welbemex.kurogo.request.RequestConfiguration

/** The app's object graph, built once per process by AppLinks.getOrCreateCache. */
interface EntryPointDependencies {
    val activityEvents: SharedFlow<ActivityEvent>
    val activityResults: MutableSharedFlow<ActivityResult>
    val appSettings: AppSettings
    val appState: AppState
    val connectivityMessageViewModel: ConnectivityMessageViewModel
    val contentCondition: Condition
    val contentInitializer: ContentInitializer
    val contentPipelineManager: ContentPipelineManager
    val pluginResultService: PluginResultService
    val requestConfiguration: RequestConfiguration
    val screenRegistry: ScreenRegistry
    val userSession: UserSession
    val launchConfig: LaunchConfig
    val loginStore: VersionCheckHelper
    val versionCheckHelper: VersionCheckHelper

    fun configure()
    fun startServices()
    fun setUpAppLock()
    fun configureLegacyAppLock()
    fun appLinkHandler(): AppLinkHandler
    fun screenViewModel(): ScreenViewModel

    fun connectivityMessageViewModel(): ConnectivityMessageViewModel = connectivityMessageViewModel
    fun contentPipeline(): ContentInitializer = contentInitializer
    fun backPressHandler(): Condition = contentCondition
    fun versionCheckHelper(): VersionCheckHelper = versionCheckHelper
}
