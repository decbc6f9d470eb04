package app.auth;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Fetches both the user and the navigation menu; the reply is read as MenuRequest reads it.
 */
public final class SiteMenuRequest extends BaseRequest {
    public SiteMenuRequest() {
        super("kurogo", "menus");
    }

    @Override
    public final boolean parse(JsonNode node) {
        return new MenuRequest("").parse(node);
    }
}
