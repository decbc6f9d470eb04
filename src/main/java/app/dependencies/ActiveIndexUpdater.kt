package app.dependencies

import app.content.ContentPipelineManager

class ActiveIndexUpdater(private val receiver: ContentPipelineManager) {
    /**
     * Passes the index through with no range check at this layer.
     */
    operator fun invoke(p0: Int) = receiver.updateActiveIndex(p0)
}
