// Stand-in for Google Play services' LocationServices (play-services-location), whose fused location client needs
// Play services on the device. Its client here answers from the platform LocationManager's providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;

public class LocationServices {
    /** A client whose current location is the first fix any enabled provider gives, or null when none does. */
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return (priority, cancellationToken) -> {
            TaskCompletionSource<Location> fix = new TaskCompletionSource<>();
            List<String> providers = manager.getProviders(true);
            int[] pending = {providers.size()};
            if (providers.isEmpty()) {
                fix.setResult(null);
            }
            for (String provider : providers) {
                manager.getCurrentLocation(provider, null, context.getMainExecutor(), location -> {
                    if (location != null || --pending[0] == 0) {
                        fix.trySetResult(location);
                    }
                });
            }
            return fix.getTask();
        };
    }
}
