/*
 * Opens the request's inner URL in a browser from the current activity. The work is launched on
 * the main thread in the given scope, so handle returns Deferred at once.
 */
package welbemex.kurogo.linkhandlers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.content.ContentRequest
import content.ContentHandler
import content.pipeline.IntakeResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger

/**
 * _renvitro_nativebrowser=external_embedded opens the inner URL in a Custom Tab over the current
 * activity.
 */
class ActivityLinkHandler(
    private val coroutineScope: CoroutineScope,
    private val activityProvider: suspend () -> Activity?
) : ContentHandler {
    override fun canHandle(request: ContentRequest): Boolean =
        request.renviTro.getParam("_renvitro_nativebrowser") == "external_embedded" && request.renviTro.hasUrl()

    override fun handle(request: ContentRequest): IntakeResult {
        // canHandle required hasUrl, and this non-null assertion relies on that check.
        val url = request.renviTro.url()!!
        coroutineScope.launch(Dispatchers.Main) {
            // With no current activity, the link is not opened and nothing is logged.
            val activity = activityProvider() ?: return@launch
            // An ACTION_VIEW intent that carries the session extra is what browsers open as a tab.
            val extras = Bundle()
            extras.putBinder("android.support.customtabs.extra.SESSION", null)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtras(extras)
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // Without a browser, the failure is logged and the request stays Deferred.
                Logger.error(e, "no browser for $url")
            }
        }
        return IntakeResult.Deferred
    }
}
