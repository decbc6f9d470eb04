/*
 * Exposes ContentPipelineManager.addContentRequestToPipelineAtCurrentIndex as a (ContentRequest)
 * -> Unit function value, passing each request straight through.
 */
package app.dependencies

import app.content.ContentPipelineManager
import app.content.ContentRequest

class AddContentRequestRef(private val receiver: ContentPipelineManager) : (ContentRequest) -> Unit {
    override operator fun invoke(p0: ContentRequest) = receiver.addContentRequestToPipelineAtCurrentIndex(p0)
}
