package app.util;

import android.location.LocationManager;

public final class LocationUtils {
    /** Whether the user has location turned on in the device settings. */
    public static boolean isLocationEnabled(LocationManager locationManager) {
        return LocationUtilsKt.isLocationEnabled(locationManager);
    }
}
