/*
 * Creates a new ContentStack on each call, sharing the host's coroutine scope and stack
 * repository.
 */
package app.dependencies

import content.stack.ContentStack

internal class ContentStackProvider(private val host: EntryPointDependenciesImpl) : () -> ContentStack {
    override fun invoke(): ContentStack = ContentStack(host.coroutineScope, host.contentStackRepository)
}
