/*
 * Pairs a content handler with a JavaScript post-intercept helper as one value.
 */
package app.content

import content.ContentHandler

data class ContentRequestHandlerAndJavaScriptPostInterceptHelper(
    val contentRequestHandler: ContentHandler,
    val javaScriptPostInterceptHelper: JavaScriptPostInterceptHelper
)
