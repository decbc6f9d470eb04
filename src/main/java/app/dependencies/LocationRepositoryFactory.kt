package app.dependencies

import app.location.LocationProviderLocationRepository
import com.google.android.gms.location.LocationRequest as LocationRequestConfig

class LocationRepositoryFactory(private val receiver: EntryPointDependenciesImpl) {
    /**
     * Each call builds a new repository with a fresh timestamp supplier and app preferences.
     */
    operator fun invoke(p0: LocationRequestConfig, p1: Long): LocationProviderLocationRepository = with(receiver) { LocationProviderLocationRepository(locationProvider,p0,p1,TimestampSupplier(receiver),AppPreferencesSupplierB) }
}
