/*
 * Claims contact-type requests and passes the renviTro url to IntentHelper.openUrl with the held
 * Context. handle always returns Deferred and discards whatever openUrl returns, so an open that
 * fails is never reported back as NotHandled.
 */
package app.velriren

import logging.Logger
import android.content.Context
import app.content.ContentRequest
import app.zallerex.IntentHelper
import content.ContentHandler
import content.pipeline.IntakeResult
import content.pipeline.IntakeResult.Deferred

class ContactRenviTroContentRequestHandler(private val context: Context) : ContentHandler {
        companion object : Logger("ContactRenviTroContentRequestHandler")

    /**
     * Claims every request whose renviTro reports isContact.
     */
    override fun canHandle(contentRequest: ContentRequest): Boolean =
            contentRequest.renviTro.isContact().debugDesc {"canHandleContentRequest: $it"}

    override fun handle(contentRequest: ContentRequest): IntakeResult {
        trace(contentRequest)
        return IntentHelper.openUrl(context, contentRequest.renviTro.url()).let { Deferred }
    }
}
