package app.auth;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import logging.Logger;

/**
 * Sends a request to the outbound link API. The reply body is accepted without being read, since
 * parse always returns true.
 */
public final class OutboundLinkRequest extends BaseRequest {
    public OutboundLinkRequest() {
        super("kurogo", "outbound_link");
    }

    @Override
    public final boolean parse(JsonNode jsonNode) {
        return true;
    }

    @Override
    public final void a(ca.f_2 call, ca.d0_2 response) throws IOException {
        super.a(call, response);
    }

    @Override
    public final void sendRequest() {
        Logger.debug("Making request to outbound link API");
        super.sendRequest();
    }
}
