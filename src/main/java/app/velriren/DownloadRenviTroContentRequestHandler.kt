/*
 * Claims requests whose renviTro is a download and leaves the decision to the injected predicate.
 * A true result yields Deferred, and false yields NotHandled with a null message.
 * StartDownloadFunction supplies such a predicate backed by ContentDownloadContext.
 */
package app.velriren

import logging.Logger
import app.content.ContentRequest
import content.ContentHandler
import content.pipeline.IntakeResult
import content.pipeline.IntakeResult.Deferred

class DownloadRenviTroContentRequestHandler(
        private val downloadPredicate: Function1<ContentRequest, Boolean>) : ContentHandler {

    companion object : Logger("DownloadRenviTroContentRequestHandler")

    override fun canHandle(contentRequest: ContentRequest): Boolean =
            contentRequest.renviTro.isDownload().debugDesc {"canHandleContentRequest: $it"}

    override fun handle(contentRequest: ContentRequest): IntakeResult {
        trace(contentRequest)
        return if (downloadPredicate(contentRequest)) Deferred else IntakeResult.NotHandled(contentRequest, null)
    }

}
