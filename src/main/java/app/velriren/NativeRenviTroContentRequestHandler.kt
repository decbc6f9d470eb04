/*
 * Opens native-type renviTro requests with UrlNavigator.openNativeType on the activity from
 * nativeActivityProvider. There are three outcomes: Deferred when the open succeeds, NotHandled
 * "Unable to open native URL" when openNativeType returns false, and NotHandled "Unable to get
 * Activity" when the provider returns null. ActivityProviderFunction returns null in that way when
 * no activity is current.
 */
package app.velriren

import logging.Logger
import app.browser2.UrlNavigator
import app.content.ContentRequest
import base.BaseActivity
import content.ContentHandler
import content.pipeline.IntakeResult
import content.pipeline.IntakeResult.Deferred

class NativeRenviTroContentRequestHandler(private val nativeActivityProvider: () -> BaseActivity?)
    :
        ContentHandler {


    companion object : Logger("NativeRenviTroContentRequestHandler")

    override fun canHandle(contentRequest: ContentRequest): Boolean =
            contentRequest.renviTro.isNative().debugDesc {"canHandleContentRequest: $it"}

    override fun handle(contentRequest: ContentRequest): IntakeResult {
        trace(contentRequest)
        return nativeActivityProvider()
                    ?.let {
                        if(UrlNavigator.openNativeType(it, contentRequest.renviTro))
                            Deferred
                        else IntakeResult.NotHandled(contentRequest, "Unable to open native URL")
                    }
                    ?: IntakeResult.NotHandled(contentRequest, "Unable to get Activity")
    }
}
