/*
 * Adapts a location listener callback so that it resumes a single waiting coroutine.
 */
package app.location

import android.location.Location
import kotlinx.coroutines.CancellableContinuation
import com.google.android.gms.location.LocationListener as LocationChangeListener
import kotlin.coroutines.resume

class SingleLocationListener(private val continuation: CancellableContinuation<Location>) : LocationChangeListener {
    override fun onLocationChanged(location: Location) {
        // Skips resuming once the continuation has completed or been cancelled, because resuming a
        // continuation a second time throws.
        if (continuation.isActive) {
            continuation.resume(location)
        }
    }
}
