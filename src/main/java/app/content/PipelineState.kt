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

}
