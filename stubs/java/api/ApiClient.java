// Stand-in for Google Play services' API client (com.google.android.gms.common.api.GoogleApiClient), which the location client connects through.
package api;

import android.os.Bundle;

import common.ConnectionStatus;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A client of Play services APIs that connects in the background and reports to its callbacks.
 */
public abstract class ApiClient {
    /** Every client built, held weakly. */
    public static final Set<ApiClient> allClients = Collections.newSetFromMap(new WeakHashMap<ApiClient, Boolean>());

    public abstract void connect();

    public abstract boolean isConnected();

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface ConnectionFailedListener {
        void onConnectionFailed(ConnectionStatus result);
    }
}
