package app.dependencies

import content.stack.ContentStack

internal class ContentDispatchLambda(private val host: EntryPointDependenciesImpl) :
    (ContentStack) -> Any? {

    override fun invoke(p1: ContentStack): Any? {
        // Passes null for the shower, unlike ContentShowLambda.
        return host.createContentRouter(p1, null)
    }
}
