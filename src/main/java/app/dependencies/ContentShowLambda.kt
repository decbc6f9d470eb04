package app.dependencies

import content.stack.ContentStack

internal class ContentShowLambda(private val host: EntryPointDependenciesImpl) : (ContentStack) -> Any? {
    override fun invoke(p1: ContentStack): Any? {
        // Unlike ContentDispatchLambda, hands the router a shower on the primary page loader,
        // fetched per call.
        return host.createContentRouter(p1, ContentRequestShower(host.getPageLoaderPrimary()))
    }
}
