/*
 * Registers or unregisters this device for push messages with the site's messaging module. The
 * constructor builds the query parameters and decides whether sending is allowed; without a stored
 * push token it asks Firebase for one, and GcmTokenCallback later saves that token and sends a new
 * register request. parse stores the device ID and pass key from a register reply, or removes the
 * messaging module ID after an empty unregister reply. sendRequest re-checks the stored values
 * before handing off to BaseRequest.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.HashMap;

import app.config.AppConfig;
import app.site.KurogoSite;
import communicate.CommunicateManager;
import logging.Logger;
import welbemex.kurogo.application.KurogoApplication;

public final class RegistrationRequest extends BaseRequest {
    /**
     * Used as the resource name in the URL and as the switch key in parse and sendRequest, which
     * handle "register" and "unregister".
     */
    public String requestType;
    /**
     * Cleared by the constructor when no messaging module or no push token is known; once it is
     * false, sendRequest does nothing.
     */
    public boolean shouldSendRequest = true;

    public RegistrationRequest(Context context, String str) {
        // The messaging module ID is the namespace, so the endpoint is
        // baseUrl/moduleId/requestType.json.
        super(KurogoSite.getMessagingModuleId(), str);
        this.requestType = str;
        HashMap hashMap = new HashMap();
        ArrayList arrayList = new ArrayList();
        arrayList.add("android");
        hashMap.put("platform", arrayList);
        // Each value is a one-element list because setParameters takes a list for each name.
        if (this.requestType.equals("register")) {
            ArrayList arrayList3 = new ArrayList();
            // This can add a null token; in that case the checks below turn sending off.
            arrayList3.add(AppConfig.loadGlobalString("notifications.gcm.token"));
            hashMap.put("device_token", arrayList3);
            ArrayList arrayList4 = new ArrayList();
            arrayList4.add(context.getPackageName());
            hashMap.put("app_id", arrayList4);
        }
        String loadGlobalString = AppConfig.loadGlobalString("notifications.device_id");
        if (!TextUtils.isEmpty(loadGlobalString)) {
            ArrayList arrayList5 = new ArrayList();
            arrayList5.add(loadGlobalString);
            hashMap.put("device_id", arrayList5);
        }
        String loadGlobalString2 = AppConfig.loadGlobalString("notifications.pass_key");
        if (!TextUtils.isEmpty(loadGlobalString2)) {
            ArrayList arrayList6 = new ArrayList();
            arrayList6.add(loadGlobalString2);
            hashMap.put("pass_key", arrayList6);
        }

        setParameters(hashMap);

        if (KurogoSite.getMessagingModuleId() == null) {
            shouldSendRequest = false;
        } else if (AppConfig.loadGlobalString("notifications.gcm.token") == null) {
            shouldSendRequest = false;

            KurogoApplication app = KurogoApplication.instance;

            // Each early return leaves sending turned off and requests no token.
            if (app == null) return;

            FirebaseApp firebaseApp = app.firebaseApp != null ? app.firebaseApp.app : null;
            if (firebaseApp == null) return;

            FirebaseInstanceId firebaseInstanceId
                    = FirebaseInstanceId.getInstance(firebaseApp);

            Activity currentActivity = app.currentActivity;
            if (firebaseInstanceId == null
                || currentActivity == null) return;
            // Once a token arrives, it is stored and registration is retried.
            firebaseInstanceId.getInstanceId().addOnSuccessListener(
                    currentActivity,
                    new GcmTokenCallback(app)
            );
        }
    }

    @Override
    public final boolean parse(JsonNode jsonNode) {
        boolean z = false;
        String str = this.requestType;

        switch(str) {
            case "register":
                String str2 = null;

                JsonNode jsonNode2 = jsonNode.get("device_id");
                String textValue = jsonNode2 != null && !jsonNode2.isNull()
                    ? jsonNode2.asText() : null;

                jsonNode2 = jsonNode.get("pass_key");

                if (jsonNode2 != null && !jsonNode2.isNull()) {
                    str2 = jsonNode2.asText();
                }

                // The whole reply is saved as communicateSessionData and the status is set before
                // the ID checks, so this happens even when parse then returns false.
                CommunicateManager site = KurogoApplication.instance.site;
                String jsonResponse = jsonNode.toString();
                SharedPreferences.Editor editor = site.preferences.edit();
                editor.putString("communicateSessionData", jsonResponse);
                editor.apply();
                site.setStatus(2);

                // Both values must be present; the log shows which one was missing as true or
                // false flags.
                if (textValue == null || str2 == null) {
                    Logger.error(
                        "Error with Firebase device ID ("
                                + (textValue == null)
                                + ") or pass key (" + (str2 == null) + ")"
                    );

                    return false;
                }

                AppConfig.saveGlobalString("notifications.device_id", textValue);
                AppConfig.saveGlobalString("notifications.pass_key", str2);

                Logger.debug("Firebase device ID: " + textValue);

                return true;
            case "unregister":
                Logger.debug("unregister response parsing");
                // Unregister succeeds only when the reply node has no children; then the stored
                // messaging module ID is removed.
                if (jsonNode.size() == 0) {
                    z = true;
                }
                if (z) {
                    KurogoSite.removePersistent("MessagingModuleId");
                }
                return z;
            default:
                return false;
        }
    }


    @Override
    public final void sendRequest() {
        // The constructor's decision is applied first; after that, the stored values are read
        // again at send time.
        if (!shouldSendRequest) {
            Logger.debug("shouldCompleteRequest set to false, not making request");
            return;
        }
        String str = requestType;
        switch (str) {
            case "register":
                if (AppConfig.loadGlobalString("notifications.gcm.token") == null
                        || KurogoSite.getMessagingModuleId() == null) {
                    Logger.debug("FCM token or messaging module key is null in persistent storage, dropping " + requestType + " request");
                    return;
                }
                break;
            // Unregister needs the module ID plus both values that a successful register parse
            // saved.
            case "unregister":
                if (KurogoSite.getMessagingModuleId() == null
                        || AppConfig.loadGlobalString("notifications.device_id") == null
                        || AppConfig.loadGlobalString("notifications.pass_key") == null) {
                    Logger.warn("dropping unregister request");
                    return;
                }
                break;
        }
        // Any other request type skips these checks and is sent as it is.
        Logger.debug("Starting " + requestType + " request");
        super.sendRequest();
    }

}
