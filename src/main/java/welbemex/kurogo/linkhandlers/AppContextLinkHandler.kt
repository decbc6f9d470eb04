/*
 * Sends a request that the reset-server handler accepts to that handler. Any other request in the
 * app's own scheme starts an activity in this package in a new task.
 */
package welbemex.kurogo.linkhandlers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.dependencies.ClearApplicationDataSupplier
import app.dependencies.EntryPointDependenciesImpl
import app.urls.AppLinks
import app.velriren.ResetServerRenviTroContentRequestHandler
import app.content.ContentRequest
import content.ContentHandler
import content.pipeline.IntakeResult
import welbemex.kurogo.application.KurogoApplication

/**
 * Links in the app's own scheme (its application id, as in <package>://kgologin_return) are sent
 * to the app's own activities; the app's own kgonative://resetserver resets it to its own server.
 */
class AppContextLinkHandler(private val context: Context) : ContentHandler {
    /**
     * Created on first use from the application's cached entry-point dependencies.
     */
    private val resetServer by lazy {
        ResetServerRenviTroContentRequestHandler(
            ClearApplicationDataSupplier(AppLinks.INSTANCE.getOrCreateCache(KurogoApplication.instance) as EntryPointDependenciesImpl)
        )
    }

    /**
     * The scheme comparison ignores case, so a scheme written in upper case still matches the
     * package name.
     */
    override fun canHandle(request: ContentRequest): Boolean =
        request.renviTro.scheme().equals(context.packageName, ignoreCase = true) || resetServer.canHandle(request)

    override fun handle(request: ContentRequest): IntakeResult {
        // Reset is tested first, so a reset link is never turned into a view intent.
        if (resetServer.canHandle(request)) return resetServer.handle(request)
        val url = request.renviTro.url() ?: return IntakeResult.NotHandled(request, "No URL")
        // setPackage keeps the intent inside this app. NEW_TASK is needed to start an activity
        // from a context that is not an activity.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .setPackage(context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            IntakeResult.Deferred
        } catch (e: ActivityNotFoundException) {
            // If no activity in the package matches, the request is left NotHandled, with the URL
            // given as the reason.
            IntakeResult.NotHandled(request, "No activity for $url")
        }
    }
}
