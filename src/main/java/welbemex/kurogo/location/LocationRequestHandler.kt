package welbemex.kurogo.location

import android.app.Activity
import app.content.ContentRequest

/**
 * Takes the location requests the app state raises: one that carries content (a located site's
 * page) is shown modally, any other goes to [onRequest], which asks for the location.
 */
class LocationRequestHandler(
    requests: LocationRequests,
    private val activityProvider: suspend () -> Activity?,
    private val showContent: (ContentRequest) -> Any?,
    private val onRequest: (LocationRequest) -> Any?
) {
    init {
        requests.setListener { request ->
            val contentRequest = request.contentRequest
            if (contentRequest != null) showContent(contentRequest) else onRequest(request)
        }
    }
}

/** A need for the device location: the API URL that asked for it, or content to show. */
data class LocationRequest(val url: String?, val contentRequest: ContentRequest? = null)

/** Location requests, kept until a listener takes them. */
class LocationRequests {
    private val pending = ArrayList<LocationRequest>()
    private var listener: ((LocationRequest) -> Unit)? = null

    @Synchronized
    fun send(request: LocationRequest) {
        listener?.invoke(request) ?: pending.add(request)
    }

    @Synchronized
    fun setListener(listener: (LocationRequest) -> Unit) {
        this.listener = listener
        pending.forEach(listener)
        pending.clear()
    }
}
