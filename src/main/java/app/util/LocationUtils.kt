/*
 * On Android P and later this asks the system location switch; on earlier versions it checks
 * whether the gps or network provider is enabled.
 */
package app.util

import android.location.LocationManager
import android.os.Build

fun isLocationEnabled(locationManager: LocationManager): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        return locationManager.isLocationEnabled
    }
    val providers = locationManager.getProviders(true)
    return "gps" in providers || "network" in providers
}
