/*
 * Parses a JSON API reply into this object's public fields. A top-level error object becomes an
 * ApiError through parseError, and a response object is handed to the caller's ResponseParser.
 * When asked, the site hashes and unread count are copied both here and into KurogoSite. The
 * fields are volatile so a reply parsed on one thread can be read on another. The boolean result
 * tracks only whether an error was recorded; the parser's own verdict is read separately from
 * responseOk.
 */
package app.auth;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.errors.ApiError;
import app.errors.ApiErrorInfo;
import app.errors.ErrorInfoHolder;
import logging.Logger;
import app.site.KurogoSite;

public final class ApiResponse {
    public volatile boolean responseOk;
    public volatile ApiError error;
    /**
     * Each hash field starts as an empty string and keeps it when its key is absent or null, or
     * when parseInternal is false.
     */
    public volatile String stateHash = "";
    public volatile String deployHash = "";
    public volatile String navigationMenuHash = "";
    public volatile String userMenuHash = "";
    public volatile String siteConfigHash = "";
    public volatile String unreadMessageCount = "";

    /**
     * Returns false for a null string without touching error. Otherwise the result is error ==
     * null, so a reply whose parser returns false can still yield true. parseInternal decides
     * whether the hashes are read and pushed into KurogoSite.
     */
    public final boolean parseResponse(String response, ResponseParser responseParser, boolean parseInternal) {
        if (response != null) {
            try {
                JsonFactory jsonFactory = new JsonFactory();
                jsonFactory.setCodec(new ObjectMapper(jsonFactory));
                JsonParser jsonParser = jsonFactory.createParser(response);
                // Only a top-level JSON object is read. For input such as [1] this block is
                // skipped and the method goes straight to the error check with no fields changed.
                if (jsonParser.nextValue() == JsonToken.START_OBJECT) {
                    JsonNode jsonNode = (JsonNode)jsonParser.readValueAsTree();
                    JsonNode jsonNode1 = jsonNode.get("error");
                    if (jsonNode1 != null && !jsonNode1.isNull() && jsonNode1.isObject()) {
                        error = parseError(jsonNode1);
                    }

                    jsonNode1 = jsonNode.get("response");
                    if (jsonNode1 != null && !jsonNode1.isNull() && jsonNode1.isObject()) {
                        // responseOk keeps its previous value when the reply has no response
                        // object.
                        responseOk = responseParser.parse(jsonNode1);
                    }
                    // Site hashes are only stored for error-free responses.
                    if (error == null && parseInternal) {
                        jsonNode1 = jsonNode.get("stateHash");
                        if (jsonNode1 != null && !jsonNode1.isNull()) {
                            // asText turns a numeric value into its text, so a hash sent as 42 is
                            // stored as "42".
                            stateHash = jsonNode1.asText();
                            KurogoSite.setStateHash(stateHash);
                        }
                        jsonNode1 = jsonNode.get("deployHash");
                        if (jsonNode1 != null && !jsonNode1.isNull()) {
                            deployHash = jsonNode1.asText();
                            KurogoSite.setDeployHash(deployHash);
                        }
                        jsonNode1 = jsonNode.get("navigationMenuAPIHash");
                        if (jsonNode1 != null && !jsonNode1.isNull()) {
                            navigationMenuHash = jsonNode1.asText();
                            KurogoSite.setNavigationMenuApiHash(navigationMenuHash);
                        }
                        jsonNode1 = jsonNode.get("userMenuAPIHash");
                        if (jsonNode1 != null && !jsonNode1.isNull()) {
                            userMenuHash = jsonNode1.asText();
                            KurogoSite.setUserMenuApiHash(userMenuHash);
                        }
                        jsonNode1 = jsonNode.get("siteConfigAPIHash");
                        if (jsonNode1 != null && !jsonNode1.isNull()) {
                            siteConfigHash = jsonNode1.asText();
                            KurogoSite.setSiteConfigApiHash(siteConfigHash);
                        }
                        jsonNode1 = jsonNode.get("unreadMessageCount");
                        if (jsonNode1 != null && !jsonNode1.isNull()) {
                            unreadMessageCount = jsonNode1.asText();
                            KurogoSite.setUnreadMessageCount(unreadMessageCount);
                        }
                    }
                }
                return error == null;
            } catch (Exception exception) {
                // Any failure, from malformed JSON or from the ResponseParser itself, becomes an
                // ApiError, so callers handle it the same way as an error sent by the server.
                error = ErrorInfoHolder.fromException(exception);
                Logger.debug((new StringBuilder()).append("Error in parseResponseJSON: ").append(exception.getMessage()).toString());
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Builds the error from code, title and message, with missing or null keys falling back to 0
     * or the empty string. asInt(0) also parses numeric text, so "code":"401" gives 401 while
     * "code":"abc" gives 0.
     */
    public final ApiError parseError(JsonNode jsonNode) {
        int i = 0;
        Object obj = jsonNode.get("code");
        if (obj != null && !((JsonNode) (obj)).isNull()) {
            i = ((JsonNode) (obj)).asInt(0);
        } else {
            i = 0;
        }
        obj = jsonNode.get("title");
        String s;
        if (obj != null && !((JsonNode) (obj)).isNull()) {
            s = ((JsonNode) (obj)).asText();
        } else {
            s = "";
        }
        obj = jsonNode.get("message");
        String s1;
        if (obj != null && !((JsonNode) (obj)).isNull()) {
            s1 = ((JsonNode) (obj)).asText();
        } else {
            s1 = "";
        }
        obj = jsonNode.get("data");
        String s2;
        if (obj != null && !((JsonNode) (obj)).isNull()) {
            s2 = ((JsonNode) (obj)).asText();
        } else {
            s2 = "";
        }
        return new ApiErrorInfo(i, s, s1);
    }

    /**
     * Supplied by the caller to interpret the response object; its boolean becomes responseOk.
     */
    public static interface ResponseParser {
        boolean parse(JsonNode node);
    }
}
