package app.content

/** A pipeline's request source is the one [JavaScriptPostInterceptHelper]. */
typealias RenviTroRewriter = JavaScriptPostInterceptHelper
