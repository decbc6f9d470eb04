package app.dependencies

import app.content.ContentPipelineManager
import app.content.ContentRequest

class AddContentRequestRef(private val receiver: ContentPipelineManager) {
    /**
     * Inserts at the manager's current index, not a caller-chosen position.
     */
    operator fun invoke(p0: ContentRequest) = receiver.addContentRequestToPipelineAtCurrentIndex(p0)
}
