package welbemex.kurogo.linkhandlers

import android.net.Uri
import app.content.ContentRequest
import content.ContentHandler
import content.pipeline.IntakeResult
import events.EventQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.net.URLDecoder

/**
 * A login callback or logout redirect (parameter _kgologin_return_api, in the fragment or the
 * query) asks the site's login return API for the result, with the page the sign-in started from.
 */
class LinkCallbackHandler(private val askLoginReturnApi: (String) -> Unit) : ContentHandler {
    override fun canHandle(request: ContentRequest): Boolean = returnApi(request) != null

    override fun handle(request: ContentRequest): IntakeResult {
        askLoginReturnApi(loginReturnApi { request.renviTro.getQueryParam(it) }!!)
        return IntakeResult.Dropped
    }

    private fun returnApi(request: ContentRequest): String? =
        request.renviTro.getQueryParam("_kgologin_return_api")?.takeIf { it.isNotEmpty() }

    companion object {
        /** A queued browser sign-in callback asks the login return API too; collected in scope until it ends. */
        fun collectQueuedCallbacks(scope: CoroutineScope, queue: EventQueue, askLoginReturnApi: (String) -> Unit) {
            scope.launch {
                queue.events.collect { event -> loginReturnApi { event.data[it] }?.let(askLoginReturnApi) }
            }
        }

        /** The login return API URL of a login callback's parameters, or null when it names none. */
        fun loginReturnApi(param: (String) -> String?): String? {
            val api = param("_kgologin_return_api")?.takeIf { it.isNotEmpty() } ?: return null
            val builder = Uri.parse(URLDecoder.decode(api, "utf-8")).buildUpon()
            listOf("_kgologin_from_url", "_kgologin_referer_url").forEach { key ->
                param(key)?.let { builder.appendQueryParameter(key, it) }
            }
            return builder.build().toString()
        }
    }
}
