package app.content

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Job
import kotlinx.coroutines.plus

/**
 * Gives every active content request its own scope, a child of the parent scope: requests that
 * stay keep theirs, new ones get a new one and those that left have theirs cancelled.
 */
object ContentScopeMapper {
    fun map(
        previous: Map<ContentRequest, CoroutineScope>,
        active: Set<ContentRequest>,
        parent: CoroutineScope
    ): Map<ContentRequest, CoroutineScope> {
        previous.filterKeys { it !in active }.values.forEach { it.cancel() }
        return active.associateWith { request ->
            previous[request] ?: (parent + SupervisorJob(parent.coroutineContext[Job]))
        }
    }
}
