/*
 * Hands a link with a URL to the device as a view intent, reporting the request as deferred when
 * an app takes it and not handled, with a reason, when none does.
 */
package welbemex.kurogo.linkhandlers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.content.ContentRequest
import content.ContentHandler
import content.pipeline.IntakeResult

/** Any other link goes to whichever app on the device opens it. */
class SystemLinkHandler(private val context: Context) : ContentHandler {
    override fun canHandle(request: ContentRequest): Boolean = request.renviTro.hasUrl()

    override fun handle(request: ContentRequest): IntakeResult {
        // The new-task flag lets the start work from a context that is not an activity.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request.renviTro.url()))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            IntakeResult.Deferred
        } catch (e: ActivityNotFoundException) {
            IntakeResult.NotHandled(request, "No app opens ${request.renviTro.url()}")
        }
    }
}
