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

    /** The tabs, one pipeline each. */
    val tabs: List<ExtendedPipelineContext> get() = pipelines

    /** What else tells one tab list from another: the sign-in state it was made for. */
    val title: String? get() = loginStateHash

}
