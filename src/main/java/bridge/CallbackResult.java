package bridge;

import org.json.JSONObject;

/** The result of a bridge command, handed back to the page's JavaScript callback. */
public final class CallbackResult {
    public final int callbackId;
    public final JSONObject result;
    public final int status;

    public CallbackResult(int callbackId, JSONObject result, int status) {
        this.callbackId = callbackId;
        this.result = result;
        this.status = status;
    }

    /** JavaScript that passes the result to the page's bridge callback with this id. */
    public String getScript() {
        return "kgobridge.callback(" + callbackId + ", " + result + ", " + status + ");";
    }
}
