/*
 * Claims intent-type requests and opens renviTro.intentUrl() through IntentHelper.openIntentUrl.
 * Only the application Context is stored, not the passed one, so a handler built with an activity
 * does not hold that activity. handle returns Deferred whatever openIntentUrl does.
 */
package app.velriren

import logging.Logger
import android.content.Context
import app.content.ContentRequest
import app.zallerex.IntentHelper
import content.ContentHandler
import content.pipeline.IntakeResult
import content.pipeline.IntakeResult.Deferred

class IntentRenviTroContentRequestHandler(context: Context) : ContentHandler {

    companion object : Logger("IntentRenviTroContentRequestHandler")

    private val appContext: Context = context.applicationContext

    override fun canHandle(contentRequest: ContentRequest): Boolean =
            contentRequest.renviTro.isIntent().debugDesc {"canHandleContentRequest: $it"}

    override fun handle(contentRequest: ContentRequest): IntakeResult {
        trace(contentRequest)
        return contentRequest.renviTro.intentUrl().also { IntentHelper.openIntentUrl(appContext, it) }.let { Deferred }
    }
}
