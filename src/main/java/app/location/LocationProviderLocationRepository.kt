package app.location

import app.dependencies.AppPreferencesSupplierB
import app.dependencies.TimestampSupplier
import com.google.android.gms.location.LocationRequest
import welbemex.kurogo.location.LocationProvider

/** What a location repository reads fixes with: provider, request, maximum fix age, clock, app preferences. */
class LocationProviderLocationRepository(
    val locationProvider: LocationProvider,
    val request: LocationRequest,
    val maxAgeMillis: Long,
    val timestamps: TimestampSupplier,
    val preferences: AppPreferencesSupplierB,
)
