package app.content

import kotlinx.coroutines.flow.Flow

/**
 * The content requests a pipeline loads, in order: its root request, then those its pages post.
 */
class JavaScriptPostInterceptHelper(private val requests: Flow<ContentRequest>) : Flow<ContentRequest> by requests
