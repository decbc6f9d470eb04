package app.dependencies

import content.ContentHandler
import content.stack.ContentStack
import welbemex.kurogo.content.PostInterceptHelper
import welbemex.kurogo.linkhandlers.ContentStackLinkHandler

/** The handler that loads a request into the content stack, for handlers that pass a request on to it. */
class ContentStackHandlerProvider(val contentStack: ContentStack, val postInterceptHelper: PostInterceptHelper) : () -> ContentHandler? {
    override fun invoke(): ContentHandler? = ContentStackLinkHandler(contentStack, postInterceptHelper)
}
