package location

import kotlinx.coroutines.flow.Flow

/** Gives location updates for locating the site; null while no fix is known. */
interface LocationProviderForLocateSite {
    fun locations(input: LocationFetcherInput): Flow<LocationResult?>
}
