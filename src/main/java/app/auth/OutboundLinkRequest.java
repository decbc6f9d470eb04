/*
 * Sends a request to kurogo/outbound_link.json through the shared BaseRequest path, logging first;
 * parse ignores the body and always reports success, so the base class still stores site hashes.
 */
package app.auth;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import logging.Logger;

public final class OutboundLinkRequest extends BaseRequest {
    public OutboundLinkRequest() {
        super("kurogo", "outbound_link");
    }

    @Override
    public final boolean parse(JsonNode jsonNode) {
        return true;
    }

    @Override
    public final void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
        super.onResponse(call, response);
    }

    @Override
    public final void sendRequest() {
        Logger.debug("Making request to outbound link API");
        super.sendRequest();
    }
}
