package app.content

/** The same pair as [ContentRequestHandlerAndJavaScriptPostInterceptHelper]. */
typealias ContentRequestHandlerAndPostInterceptHelper = ContentRequestHandlerAndJavaScriptPostInterceptHelper
