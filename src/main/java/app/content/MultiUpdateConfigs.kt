/*
 * When invoked, emits a PipelineState built from the stored configs and index onto the owner's
 * pipelineEvents.
 */
package app.content

import content.pipeline.ExtendedPipelineContext

class MultiUpdateConfigs(
    private val owner: ContentPipelineManager,
    private val configs: List<ExtendedPipelineContext>,
    private val index: Int,
) {
    suspend operator fun invoke() {
        owner.pipelineEvents.emit(PipelineState(configs, index))
    }
}
