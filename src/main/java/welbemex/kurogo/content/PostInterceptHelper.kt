package welbemex.kurogo.content

/** The requests a content stack's pages post, as the pipeline loads them. */
typealias PostInterceptHelper = app.content.JavaScriptPostInterceptHelper
