/*
 * A function value that adds the request to the site loader pipeline at the caller's index with
 * showConfirmDialog set to true, whereas ContentRequestHandler always uses index 0 and false.
 */
package app.dependencies

import app.content.ContentRequest

class ContentRequestOpener(private val dependencies: EntryPointDependenciesImpl) : (Int, ContentRequest) -> Unit {
    override operator fun invoke(i: Int, request: ContentRequest) {
        dependencies.getSiteLoader().addContentRequestToPipeline(index = i, request = request, showConfirmDialog = true)
    }
}
