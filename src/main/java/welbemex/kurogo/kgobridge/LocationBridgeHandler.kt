package welbemex.kurogo.kgobridge

import android.app.Activity
import app.content.ContentRequest
import bridge.CallbackResult
import content.ContentHandler
import content.pipeline.IntakeResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import welbemex.kurogo.location.LocationProvider

/**
 * kgobridge://location/current?callback=<id> answers the page's callback with the device
 * location: status 0 with latitude, longitude and accuracy, or status 1 when there is no fix.
 */
class LocationBridgeHandler(
    private val coroutineScope: CoroutineScope,
    private val locationProvider: LocationProvider,
    private val activityProvider: suspend () -> Activity?
) : ContentHandler {
    override fun canHandle(request: ContentRequest): Boolean = request.isKgoBridge("location")

    override fun handle(request: ContentRequest): IntakeResult {
        val callbackId = request.renviTro.getQueryParam("callback")?.toIntOrNull() ?: -1
        coroutineScope.launch {
            // The location is read only while a screen is there to ask for the permission.
            val location = activityProvider()?.let { locationProvider.currentLocation() }
            val result = JSONObject()
            if (location != null) {
                result.put("latitude", location.latitude)
                result.put("longitude", location.longitude)
                result.put("accuracy", location.accuracy.toDouble())
            }
            withContext(Dispatchers.Main) {
                request.javaScriptWebBridge?.executeJavascript(CallbackResult(callbackId, result, if (location != null) 0 else 1))
            }
        }
        return IntakeResult.Deferred
    }
}
