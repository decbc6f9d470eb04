package welbemex.kurogo.location

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the location only while the app holds a location permission. Without one it asks the
 * current activity for it, once per process, and answers null.
 */
class PermissionAwareLocationProvider(
    private val delegate: LocationProvider,
    private val activityProvider: suspend () -> Activity?
) : LocationProvider {

    private var asked = false

    override suspend fun currentLocation(): Location? =
        if (hasPermission()) delegate.currentLocation() else null

    private suspend fun hasPermission(): Boolean {
        val activity = activityProvider() ?: return false
        val granted = PERMISSIONS.any {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
        if (!granted && !asked) {
            asked = true
            withContext(Dispatchers.Main) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE)
            }
        }
        return granted
    }

    companion object {
        const val REQUEST_CODE = 7
        private val PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }
}
