/*
 * Adds the request to the site loader pipeline at index 0 with showConfirmDialog set to false.
 */
package app.dependencies

import app.content.ContentRequest

class ContentRequestHandler(private val dependencies: EntryPointDependenciesImpl) {
    operator fun invoke(request: ContentRequest) {
        dependencies.getSiteLoader().addContentRequestToPipeline(0, request, false)
    }
}
