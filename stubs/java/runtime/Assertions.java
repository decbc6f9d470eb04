// Stand-in for Google Play services' FusedLocationProviderApi (LocationServices.FusedLocationApi), served here by the platform LocationManager.
package runtime;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import api.ApiClient;
import internal.ApiClientImpl;

/** Fused location calls answered from the platform providers; updates stop once the listener leaves the client. */
public final class Assertions {

    /** The newest last-known fix over all providers, or null. */
    public Location getLastLocation(ApiClientImpl client) {
        LocationManager manager = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public void requestLocationUpdates(ApiClient client, LocationRequest request, LocationListener listener, Looper looper) {
        ApiClientImpl impl = (ApiClientImpl) client;
        LocationManager manager = (LocationManager) impl.context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        impl.locationListeners.add(listener);
        for (String provider : manager.getProviders(true)) {
            // Only the request's interval is used; its priority and other settings are ignored,
            // and each enabled provider reports separately, unlike the single fused stream of Play
            // services.
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (impl.locationListeners.contains(listener)) {
                        listener.onLocationChanged(location);
                    } else {
                        manager.removeUpdates(this);
                    }
                }
            }, looper);
        }
    }
}
