/*
 * Exposes ContentPipelineManager.updateActiveIndex as an (Int) -> Unit function value, passing the
 * index through unchanged.
 */
package app.dependencies

import app.content.ContentPipelineManager

class ActiveIndexUpdater(private val receiver: ContentPipelineManager) : (Int) -> Unit {
    override operator fun invoke(p0: Int) = receiver.updateActiveIndex(p0)
}
