package app.dependencies

import api.sequencer.GeneralApiResponse

/** Replaces the hashes of the current page state, as response headers carry them. */
class PageStateUpdater(private val dependencies: EntryPointDependenciesImpl) : (GeneralApiResponse) -> Unit {
    override fun invoke(state: GeneralApiResponse) {
        dependencies.appState.helloState.value = state
    }
}
