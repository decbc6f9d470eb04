package app.network.connection;

import app.http.Callback;

/**
 * A prepared call that is sent in the background and reports to the callback.
 */
public interface CallbackRequest {
    void enqueue(Callback callback);
}
