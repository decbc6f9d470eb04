/*
 * Builds a new LocationProviderLocationRepository on each call. It combines the caller's request
 * config and Long value with the dependencies' location provider, a fresh TimestampSupplier and
 * AppPreferencesSupplierB, in that argument order.
 */
package app.dependencies

import app.location.LocationProviderLocationRepository
import location.LocationFetcherInput as LocationRequestConfig

class LocationRepositoryFactory(private val receiver: EntryPointDependenciesImpl) : (LocationRequestConfig, Long) -> LocationProviderLocationRepository {
    override operator fun invoke(p0: LocationRequestConfig, p1: Long): LocationProviderLocationRepository = with(receiver) { LocationProviderLocationRepository(locationProvider,p0,p1,TimestampSupplier(receiver),AppPreferencesSupplierB) }
}
