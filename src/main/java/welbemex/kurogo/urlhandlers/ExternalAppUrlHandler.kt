/*
 * Opens URLs whose native-browser parameter is external_app outside the app. handle passes the app
 * reference parameter to openApp, and falls back to the openInBrowser function given at
 * construction when that reference is missing or empty, or when openApp returns false.
 */
package welbemex.kurogo.urlhandlers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import app.renvitro.BridgeMessage
import logging.Logger

/**
 * URLs marked external_app open the app named by `_renvitro_nativeappreference`, else its URI in
 * whichever app takes it; failing both, openInBrowser opens them.
 */
class ExternalAppUrlHandler(
    context: Context,
    private val openInBrowser: (BridgeMessage) -> Unit
) : UrlHandler {
    private val appContext: Context = context.applicationContext

    override fun canHandle(url: BridgeMessage): Boolean = url.getQueryParam(NATIVE_BROWSER) == "external_app"

    override fun handle(url: BridgeMessage): Boolean {
        val appReference = url.getQueryParam("_renvitro_nativeappreference")
        if (appReference.isNullOrEmpty() || !openApp(appReference, url)) {
            openInBrowser(url)
        }
        return true
    }

    private fun openApp(appReference: String, url: BridgeMessage): Boolean {
        // Example: a reference that names no installed package gives null here, so a VIEW intent
        // for the URL's URI is tried instead; if the URL has no URI either, openApp returns false.
        val intent = appContext.packageManager.getLaunchIntentForPackage(appReference)
            ?: url.uri?.let { Intent(Intent.ACTION_VIEW, it) }
            ?: return false
        return try {
            appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: ActivityNotFoundException) {
            Logger.warn("No app for " + url.url)
            false
        }
    }
}
