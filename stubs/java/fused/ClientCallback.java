// Stand-in for Google Play services' fused location call that removes a listener's location updates.
package fused;

import com.google.android.gms.location.LocationListener;

import internal.ApiClientImpl;

/** Stops the updates the listener gets through the client. */
public final class ClientCallback implements Runnable {
    public final ApiClientImpl client;
    public final LocationListener listener;

    public ClientCallback(ApiClientImpl client, LocationListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void run() {
        client.locationListeners.remove(listener);
    }
}
