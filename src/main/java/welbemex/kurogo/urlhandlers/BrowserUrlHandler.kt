/*
 * Decides which URLs leave the app and starts a view intent for each, adding custom-tab extras in
 * the embedded case and only logging when no app opens it.
 */
package welbemex.kurogo.urlhandlers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.MimeTypeMap
import app.renvitro.BridgeMessage
import util.UrlUtils
import logging.Logger

/**
 * Opens in the browser the URLs marked external_embedded (as a custom tab in toolbarColor) or
 * `_renvitro_externalbrowser=1`, and files the app does not show, by their path's MIME type.
 */
class BrowserUrlHandler(
    context: Context,
    private val toolbarColor: () -> Int?
) : UrlHandler {
    private val appContext: Context = context.applicationContext

    override fun canHandle(url: BridgeMessage): Boolean =
        url.getQueryParam(NATIVE_BROWSER) == "external_embedded" ||
            url.getQueryParam("_renvitro_externalbrowser") == "1" || isExternalFile(url)

    override fun handle(url: BridgeMessage): Boolean {
        // A URL with no URI is not handled.
        val intent = Intent(Intent.ACTION_VIEW, url.uri ?: return false)
        if (url.getQueryParam(NATIVE_BROWSER) == "external_embedded") {
            // The session extra, even when null, marks the intent as a custom tab request; a title
            // visibility of 1 shows the page title.
            intent.putExtras(Bundle().apply { putBinder("android.support.customtabs.extra.SESSION", null) })
            toolbarColor()?.let { intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", it) }
            intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1)
        }
        try {
            appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Logger.warn("No activity to open " + url.url)
        }
        // Handled even when no app opened it, since that failure is only logged.
        return true
    }

    private fun isExternalFile(url: BridgeMessage): Boolean {
        // The extension comes from the path alone, so the query cannot hide it; a path with no
        // known MIME type stays in the app.
        val extension = MimeTypeMap.getFileExtensionFromUrl(url.getPath() ?: return false)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: return false
        return mimeType.lowercase() !in UrlUtils.excludedMimeTypes
    }
}
