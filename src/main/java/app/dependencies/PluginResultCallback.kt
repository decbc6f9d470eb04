package app.dependencies

import app.content.ContentRequest

/** Plugin results shown in the active content pipeline. */
class PluginResultCallback(private val dependencies: EntryPointDependenciesImpl) : (ContentRequest) -> Unit {
    override fun invoke(request: ContentRequest) = dependencies.contentPipelineViewModel.addContentRequest(request)
}
