package app.dependencies

import app.content.ContentRequest

/** The app-link handler's way to open a resolved link: in the pipeline of its tab, made active. */
class ContentInitializerCallback(private val dependencies: EntryPointDependenciesImpl) : (Int, ContentRequest) -> Unit {
    override fun invoke(index: Int, request: ContentRequest) {
        dependencies.contentPipelineViewModel.selectPipeline(index, false, false)
        dependencies.contentPipelineViewModel.addContentRequest(request)
    }
}
