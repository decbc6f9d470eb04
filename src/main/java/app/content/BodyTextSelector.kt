/*
 * Maps a pipeline state to its active pipeline index, usable as a plain function.
 */
package app.content

object BodyTextSelector : (PipelineState) -> Int {

    override fun invoke(it: PipelineState): Int {
        return it.activePipelineIndex
    }

}
