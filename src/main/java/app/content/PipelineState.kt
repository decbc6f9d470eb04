package app.content

import content.pipeline.ExtendedPipelineContext

/**
 * The content pipelines and the index of the active one.
 */
data class PipelineState(
    val pipelines: List<ExtendedPipelineContext>,
    val activePipelineIndex: Int,
    val loginStateHash: String?
) {
    /**
     * Builds the state with no login state hash.
     */
    constructor(pipelines: List<ExtendedPipelineContext>, activePipelineIndex: Int): this(pipelines, activePipelineIndex, null);

    /**
     * The pipeline at activePipelineIndex, or null while the index is -1 or out of range.
     */
    val activeContentPipeline: ExtendedPipelineContext?
        get() = pipelines.getOrNull(activePipelineIndex)

}
