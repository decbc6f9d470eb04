package app.dependencies

import app.content.ContentRequest

/** Plugin results to be shown modally. */
class PluginNavigationCallback(private val dependencies: EntryPointDependenciesImpl) : (ContentRequest) -> Unit {
    override fun invoke(request: ContentRequest) = dependencies.modalContentPresenter.show(request)
}
