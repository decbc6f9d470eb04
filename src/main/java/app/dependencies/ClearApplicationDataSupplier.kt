package app.dependencies

import androidx.core.content.edit
import app.config.AppConfig
import app.launch.LaunchResult
import app.site.KurogoSite
import kotlinx.coroutines.launch
import welbemex.kurogo.application.KurogoApplication

/**
 * Resets cached config, stored urls and app state, then signals that the application data was cleared.
 */
class ClearApplicationDataSupplier(private val dependencies: EntryPointDependenciesImpl) {
    operator fun invoke() {
        AppConfig.clearCachedConfig()
        KurogoSite.setBaseUrl(KurogoApplication.kurogoUrl)

        dependencies.getPluginStore().reset()

        //clear site and launch urls from shared prefs
        val loadResultListener = dependencies.getStateStore()
        // Writing null removes the key; each edit is applied separately and asynchronously.
        loadResultListener.prefs.edit { putString("KurogoURL", null) }
        loadResultListener.prefs.edit { putString("launch_url", null) }
        // Publishes after the url keys are cleared, passing the current state for both fields.
        loadResultListener.updates.publish(LaunchResult(loadResultListener.currentState(), loadResultListener.currentState()))

        //reset app state
        val appState = dependencies.appState
        appState.siteConfigState.value = null
        appState.helloInProgress.value = true

        // Fire-and-forget, so invoke returns before the cleared signal is emitted.
        dependencies.coroutineScope.launch { ClearDataJob(dependencies).invoke() }
    }
}
