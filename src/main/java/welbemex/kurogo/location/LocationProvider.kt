package welbemex.kurogo.location

import android.location.Location
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import location.LocationFetcherInput
import location.LocationProviderForLocateSite
import location.LocationResult

/** The device location, as the app reads it for the site server and for pages. */
interface LocationProvider : LocationProviderForLocateSite {
    /** Waits for a current fix; null when location can't be had. */
    suspend fun currentLocation(): Location?

    /** A current fix every minute, for sites that locate the device continuously. */
    override fun locations(input: LocationFetcherInput): Flow<LocationResult?> = flow {
        while (true) {
            emit(currentLocation()?.let { LocationResult.Found(it) } ?: LocationResult.NotFound)
            delay(60_000L)
        }
    }
}
