package app.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The content requests a pipeline loads, in order: its root request, then those its pages post.
 */
class JavaScriptPostInterceptHelper(private val requests: Flow<ContentRequest>) : Flow<ContentRequest> by requests {

    /** A helper that loads what [post] hands it; the latest request is replayed to new collectors. */
    constructor() : this(MutableSharedFlow<ContentRequest>(replay = 1, extraBufferCapacity = Int.MAX_VALUE))

    /** Hands a request to the pipeline; only a helper made with the no-argument constructor takes posts. */
    fun post(request: ContentRequest): Boolean =
        (requests as? MutableSharedFlow<ContentRequest>)?.tryEmit(request) ?: false
}
