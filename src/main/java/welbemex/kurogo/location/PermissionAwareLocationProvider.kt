package welbemex.kurogo.location

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import app.zallerex.PermissionManager
import app.zallerex.PermissionRequest
import base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Reads the location only while the app holds a location permission. Without one it asks for it
 * through the app's PermissionManager, once per process, and waits for the user's answer.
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
        if (granted || asked || activity !is BaseActivity) return granted
        asked = true
        return withContext(Dispatchers.Main) {
            suspendCancellableCoroutine { answer ->
                val callback = object : PermissionRequest.PermissionCallback {
                    override fun onGranted() = answer.resume(true)
                    override fun onDenied() = answer.resume(false)
                }
                // A location request already shown (the launcher's) answers this one too: a second
                // one at once would be refused by the platform.
                val pending = PermissionManager.pendingRequests.firstOrNull { it == PermissionRequest(PERMISSIONS, callback) }
                if (pending == null) {
                    PermissionManager.requestPermission(activity, PERMISSIONS[0], callback)
                } else {
                    val first = pending.callback
                    pending.callback = object : PermissionRequest.PermissionCallback {
                        override fun onGranted() = first.onGranted().also { callback.onGranted() }
                        override fun onDenied() = first.onDenied().also { callback.onDenied() }
                    }
                }
            }
        }
    }

    companion object {
        private val PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }
}
