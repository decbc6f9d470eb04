package app.dependencies

import welbemex.kurogo.appstate.PageState

/** Replaces the app's current page state. */
class PageStateUpdater(private val dependencies: EntryPointDependenciesImpl) : (PageState) -> Unit {
    override fun invoke(state: PageState) {
        dependencies.appState.pageState.value = state
    }
}
