/*
 * Runs the version check with a null argument. Only when it passes does it reset the plugin store,
 * clear siteConfigState and set helloInProgress to true; a failed check leaves everything as it
 * was.
 */
package app.dependencies

class LoadAppContentAfterSignOutJob(private val dependencies: EntryPointDependenciesImpl) {
    suspend operator fun invoke() {
        val checkPassed = dependencies.versionCheckHelper.check(null)
        if (checkPassed) {
            dependencies.getPluginStore().reset()
            val appState = dependencies.appState
            appState.siteConfigState.value = null
            appState.helloInProgress.value = true
        }
    }
}
