/*
 * Claims requests for which PluginRegistry finds a plugin and starts that plugin's activity.
 * canHandle and handle each call getPluginForEntry, so the registry lookup runs twice, and handle
 * depends on canHandle having returned true first. The activity starts in a coroutine on the
 * injected scope after getActivity supplies an activity. handle returns Deferred without waiting
 * for that start.
 */
package app.velriren

import logging.Logger
import android.content.Intent
import app.browser2.UrlNavigator
import app.content.ContentRequest
import base.BaseActivity
import app.plugin.PluginFound
import app.config.PluginRegistry
import content.ContentHandler
import content.pipeline.IntakeResult
import content.pipeline.IntakeResult.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PluginRenviTroContentRequestHandler(
        private val coroutineScope: CoroutineScope,
        private val getActivity: suspend () -> BaseActivity) : ContentHandler {

    companion object : Logger("PluginRenviTroContentRequestHandler")

    override fun canHandle(contentRequest: ContentRequest): Boolean =
            (PluginRegistry.getPluginForEntry(contentRequest.renviTro) is PluginFound)
                    .debugDesc { "canHandleContentRequest: $it"}

    override fun handle(contentRequest: ContentRequest): IntakeResult {
        trace(contentRequest)
        // If the lookup no longer yields PluginFound, the as? cast gives null and !! throws
        // NullPointerException inside handle.
        val match = (PluginRegistry.getPluginForEntry(contentRequest.renviTro) as? PluginFound)!!
        coroutineScope.launch {
            getActivity().let { activity ->
                val intent = Intent(activity, match.activityClass)
                match.extras?.let { intent.putExtras(it) }
                // Added after the plugin's extras, so it replaces any extra already under
                // "originalRenviTro".
                intent.putExtra("originalRenviTro", contentRequest.renviTro.originalUrl())
                UrlNavigator.startActivityMaybeForResult(activity, intent, 45)
            }
        }
        return Deferred
    }
}
