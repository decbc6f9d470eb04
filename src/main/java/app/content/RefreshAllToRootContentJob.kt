/*
 * Selects pipeline 0 first, then sends a request with true for every other pipeline. The active
 * index is read after the selection, so the pipeline active at that point is skipped.
 */
package app.content

import kotlinx.coroutines.CoroutineScope

internal class RefreshAllToRootContentJob(private val multi: Multi

) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        multi.selectPipeline(0, true, true)

        multi.pipelinesState.value.pipelines.forEachIndexed { index, pipeline ->
            if (index == multi.pipelinesState.value.activePipelineIndex) return@forEachIndexed
            multi.sendRequest(pipeline, true)
        }
    }
}
