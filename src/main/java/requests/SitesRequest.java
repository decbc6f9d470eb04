package requests;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import app.auth.BaseRequest;
import app.auth.HttpClients;
import app.config.AppConfig;

/** Fetches the site list ("sites" command) and stores it as the app's site id list. */
public final class SitesRequest extends BaseRequest {

    public SitesRequest() {
        super("kurogo", "sites");
    }

    /** Sends the request and waits for the reply, so the stored list is current on return. */
    public void send() {
        okhttp3.Request.Builder builder = HttpClients.newRequest(getEndpointUrl());
        if (builder == null) {
            return;
        }
        okhttp3.Call call = HttpClients.getClient().newCall(builder.build());
        try {
            onResponse(call, call.execute());
        } catch (IOException e) {
            onFailure(call, e);
        }
    }

    @Override
    public boolean parse(JsonNode node) {
        if (node == null || !node.has("sites")) {
            return false;
        }
        ObjectNode stored = JsonNodeFactory.instance.objectNode();
        stored.set("sites", node.get("sites"));
        AppConfig.saveAppString("SiteIdsList", stored.toString());
        AppConfig.siteIdsJson = null;
        return true;
    }
}
