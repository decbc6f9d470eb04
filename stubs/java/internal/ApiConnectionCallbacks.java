// Stand-in for Google Play services' per-API connection callbacks of a GoogleApiClient, which cannot connect here.
package internal;

import android.os.Bundle;

import api.ApiClient;
import api.ApiDescriptor;
import common.ConnectionStatus;

/** Receives the connection events of one API's client; a failure of an optional API is ignored. */
public final class ApiConnectionCallbacks implements ApiClient.ConnectionCallbacks, ApiClient.ConnectionFailedListener {
    public final ApiDescriptor<?> api;
    public final boolean optional;
    public volatile ConnectionStatus failure;

    public ApiConnectionCallbacks(ApiDescriptor<?> api, boolean optional) {
        this.api = api;
        this.optional = optional;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        failure = null;
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionStatus result) {
        if (!optional) {
            failure = result;
        }
    }
}
