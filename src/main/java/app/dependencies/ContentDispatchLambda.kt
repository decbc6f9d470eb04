/*
 * Builds a content request handler for a given stack through the host, passing null where
 * ContentShowLambda passes a shower.
 */
package app.dependencies

import app.content.ContentRequestHandlerAndPostInterceptHelper
import content.stack.ContentStack

internal class ContentDispatchLambda(private val host: EntryPointDependenciesImpl) :
    (ContentStack) -> ContentRequestHandlerAndPostInterceptHelper {

    override fun invoke(p1: ContentStack): ContentRequestHandlerAndPostInterceptHelper {
        return host.createContentRequestHandler(p1, null)
    }
}
