package welbemex.kurogo.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import app.module.ActivityLifecycleMonitor
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await
import logging.Logger
import app.module.ActivityResult

/** Reads the device location from the fused location provider. */
@SuppressLint("MissingPermission")
class DeviceLocationProvider(
    context: Context,
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val activityEvents: Flow<ActivityResult>
) : LocationProvider {

    private val applicationContext = context.applicationContext

    /** Made on first use, so the graph can be built without location services. */
    private val client by lazy { LocationServices.getFusedLocationProviderClient(applicationContext) }

    override suspend fun currentLocation(): Location? = try {
        client.getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, null).await()
    } catch (e: Exception) {
        Logger.error(e, "current location")
        null
    }
}
