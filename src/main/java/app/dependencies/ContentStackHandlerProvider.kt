package app.dependencies

import content.stack.ContentStack
import welbemex.kurogo.content.PostInterceptHelper

/** Gives content handlers the content stack and its post-intercept helper. */
class ContentStackHandlerProvider(val contentStack: ContentStack, val postInterceptHelper: PostInterceptHelper)
