// Stand-in for Google Play services' FusedLocationProviderClient (play-services-location), which needs Play services
// on the device; LocationServices here makes one that reads the platform LocationManager.
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;

public interface FusedLocationProviderClient {
    Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken);
}
