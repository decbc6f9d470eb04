package app.dependencies

import app.location.LocationProviderLocationRepository
import app.location.LocationRequestConfig

class LocationRepositoryFactory(private val receiver: EntryPointDependenciesImpl) {
    /**
     * Each call builds a new repository with a fresh timestamp supplier and app preferences.
     */
    operator fun invoke(p0: LocationRequestConfig, p1: Long): LocationProviderLocationRepository = with(receiver) { LocationProviderLocationRepository(getLocationProvider(),p0,p1,TimestampSupplier(receiver),AppPreferencesSupplierB) }
}
