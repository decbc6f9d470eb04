/*
 * Sends content requests to a ContentHandler and publishes the accepted ones on a shared flow.
 * Each handle call fills in a missing referrer from the last published request and asks the
 * handler. Only AddToContentStack results are emitted, so requestFlow's replay cache holds the
 * newest accepted request.
 */
package content.pipeline

import app.content.ContentRequest
import content.ContentHandler
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import q7.p_2
import logging.Logger as a_2

class ContentRequestIntake(private val contentRequestHandler: ContentHandler) {

    /**
     * Replay of 1 keeps the last request for new collectors and for the referrer lookup in handle.
     * The unbounded extra buffer keeps tryEmit from failing when collectors are slow.
     */
    private val requestChannel = MutableSharedFlow<ContentRequest>(replay = 1, extraBufferCapacity = Int.MAX_VALUE)
    val requestFlow: SharedFlow<ContentRequest> = requestChannel.asSharedFlow()

    fun handle(contentRequest: ContentRequest): IntakeResult {
        a_2.a("handleContentRequest() $contentRequest")
        // A request without a referrer takes the most recent request as its "referrer"
        var newRequest = contentRequest
        if (newRequest.referringContentRequest == null) {
            // Before any request has been accepted the replay cache is empty, so the referrer
            // stays null.
            newRequest = newRequest.copy(referringContentRequest = requestFlow.replayCache.lastOrNull())
        }
        if (contentRequestHandler.canHandle(newRequest)) {
            val action = contentRequestHandler.handle(newRequest)
            if (action is IntakeResult.AddToContentStack)
                requestChannel.tryEmit(action.contentRequest)
            return action
        } else {
            a_2.g("Did not handle $newRequest")
            return IntakeResult.NotHandled(newRequest)
        }
    }

    companion object {

        init {
            p_2.x0("ContentRequestIntake")
        }
    }
}
