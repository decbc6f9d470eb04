package location

import android.location.Location

/** The outcome of asking for the device location. */
sealed class LocationResult {
    data class Found(val location: Location) : LocationResult()

    object NotFound : LocationResult()
}
