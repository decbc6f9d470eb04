/*
 * Serves device positions. currentLocation gets a fresh fix from the provider and saves its
 * latitude, longitude and save time under three preference keys. lastKnownLocation rebuilds a
 * Location from those keys without asking the provider, so it only has something to return after
 * currentLocation has stored a fix.
 */
package app.location

import android.location.Location
import androidx.core.content.edit
import app.dependencies.AppPreferencesSupplierB
import app.dependencies.TimestampSupplier
import location.LocationFetchResult
import location.LocationFetcherInput
import location.LocationResult
import welbemex.kurogo.location.LocationProvider

/**
 * Device fixes for the site locator: a current one from the provider, kept in the app preferences
 * with its time, so the last one serves while it is younger than maxAgeMillis.
 */
class LocationProviderLocationRepository(
    val locationProvider: LocationProvider,
    val request: LocationFetcherInput,
    val maxAgeMillis: Long,
    val timestamps: TimestampSupplier,
    val preferences: AppPreferencesSupplierB,
) : LocationFetchResult {

    override fun lastKnownLocation(): LocationResult? {
        val prefs = preferences()
        val time = prefs.getLong(KEY_TIME, 0L)
        // With maxAgeMillis 60000, a fix saved at 1000 still serves at 61000 (difference 60000)
        // but not at 61001. A missing latitude key means no fix was saved yet.
        if (!prefs.contains(KEY_LATITUDE) || timestamps() - time > maxAgeMillis) return null
        return LocationResult.Found(Location("saved").apply {
            // Coordinates are stored as strings and parsed back. The !! relies on currentLocation
            // writing latitude and longitude in the same edit.
            latitude = prefs.getString(KEY_LATITUDE, null)!!.toDouble()
            longitude = prefs.getString(KEY_LONGITUDE, null)!!.toDouble()
            this.time = time
        })
    }

    override suspend fun currentLocation(): LocationResult {
        val location = locationProvider.currentLocation() ?: return LocationResult.NotFound
        preferences().edit {
            putString(KEY_LATITUDE, location.latitude.toString())
            putString(KEY_LONGITUDE, location.longitude.toString())
            // The stored time is when the fix was saved, not the fix's own time, so its age counts
            // from the save.
            putLong(KEY_TIME, timestamps())
        }
        return LocationResult.Found(location)
    }

    private companion object {
        const val KEY_LATITUDE = "last_location_latitude"
        const val KEY_LONGITUDE = "last_location_longitude"
        const val KEY_TIME = "last_location_time"
    }
}
