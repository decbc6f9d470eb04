package app.content

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Job
import kotlinx.coroutines.plus

/**
 * Gives every active content request its own scope, a child of the parent scope: requests that
 * stay keep theirs, new ones get a new one and those that left have theirs cancelled. A new request
 * that replaced the request it was opened from (the same page opened again) takes over that one's
 * scope instead: a request made before this map knows it is given its referrer's scope, so its page
 * may already run in it.
 */
object ContentScopeMapper {
    fun map(
        previous: Map<ContentRequest, CoroutineScope>,
        active: Set<ContentRequest>,
        parent: CoroutineScope
    ): Map<ContentRequest, CoroutineScope> {
        val scopes = active.associateWith { request ->
            previous[request]
                ?: request.referringContentRequest?.takeIf { it !in active && it.renviTro == request.renviTro }?.let { previous[it] }
                ?: (parent + SupervisorJob(parent.coroutineContext[Job]))
        }
        previous.filterKeys { it !in active }.values.filter { it !in scopes.values }.forEach { it.cancel() }
        return scopes
    }
}
