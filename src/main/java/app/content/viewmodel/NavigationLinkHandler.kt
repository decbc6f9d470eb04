/*
 * Sends every link request straight to the pipeline intake; the controller it holds takes no part.
 */
package app.content.viewmodel

import app.content.ContentRequest
import content.pipeline.ContentPipelineContext

class NavigationLinkHandler(
    private val controller: WebContentViewModelCreator,
    private val navigator: ContentPipelineContext,
) : (ContentRequest) -> Unit {
    override fun invoke(request: ContentRequest) {
        navigator.intake.handle(request)
    }
}
