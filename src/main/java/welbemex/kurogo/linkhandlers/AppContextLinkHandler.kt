package welbemex.kurogo.linkhandlers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.content.ContentRequest
import content.ContentHandler
import content.pipeline.IntakeResult

/**
 * Links in the app's own scheme (its application id, as in <package>://kgologin_return) are sent
 * to the app's own activities.
 */
class AppContextLinkHandler(private val context: Context) : ContentHandler {
    override fun canHandle(request: ContentRequest): Boolean =
        request.renviTro.scheme().equals(context.packageName, ignoreCase = true)

    override fun handle(request: ContentRequest): IntakeResult {
        val url = request.renviTro.url() ?: return IntakeResult.NotHandled(request, "No URL")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .setPackage(context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            IntakeResult.Deferred
        } catch (e: ActivityNotFoundException) {
            IntakeResult.NotHandled(request, "No activity for $url")
        }
    }
}
