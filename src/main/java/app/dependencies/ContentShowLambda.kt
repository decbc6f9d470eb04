/*
 * Builds a content request handler for a stack, attaching a shower over the host's content
 * pipeline view model, read afresh on each call.
 */
package app.dependencies

import app.content.ContentRequestHandlerAndPostInterceptHelper
import content.stack.ContentStack

internal class ContentShowLambda(private val host: EntryPointDependenciesImpl) : (ContentStack) -> ContentRequestHandlerAndPostInterceptHelper {
    override fun invoke(p1: ContentStack): ContentRequestHandlerAndPostInterceptHelper {
        return host.createContentRequestHandler(p1, ContentRequestShower(host.contentPipelineViewModel))
    }
}
