/*
 * Turns one callback-based location request into a suspend call. The caller's callback receives
 * the first reported location, or null if the timeout elapses first.
 */
package app.location

import android.content.Context
import android.location.Location
import app.site.SiteLocationManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

suspend fun requestLocationCoroutine(onLocation : (Location?) -> Unit, context : Context, timeoutMillis: Long) {
    // When the timeout elapses, withTimeoutOrNull cancels the suspended wait, and null is passed
    // on.
    onLocation(withTimeoutOrNull(timeoutMillis) {
        suspendCancellableCoroutine<Location> { continuation ->
            SiteLocationManager.getInstance()
                    .requestLocation(context, SingleLocationListener(continuation))
        }
    })
}
