/*
 * Sends a request with true for every pipeline except the active one. The active index is read
 * again for each pipeline.
 */
package app.content

import kotlinx.coroutines.CoroutineScope

internal class RefreshAllButActiveTabJob(private val multi: Multi

) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        multi.pipelinesState.value.pipelines.forEachIndexed { index, pipeline ->
            if (index == multi.pipelinesState.value.activePipelineIndex) return@forEachIndexed
            multi.sendRequest(pipeline, true)
        }
    }
}
