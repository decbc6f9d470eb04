package app.http;

import app.network.connection.CallbackRequest;

/** A prepared HTTP call, sent in the background with enqueue. */
public interface Call extends CallbackRequest {
}
