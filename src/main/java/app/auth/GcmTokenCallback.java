/*
 * Receives a Firebase instance-ID result, saves its token under notifications.gcm.token, and only
 * then sends a new register request, whose constructor reads that saved token into its parameters.
 */
package app.auth;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

import app.config.AppConfig;
import welbemex.kurogo.application.KurogoApplication;

public final class GcmTokenCallback implements OnSuccessListener<InstanceIdResult> {

    public final KurogoApplication application;

    public GcmTokenCallback(KurogoApplication application) {
        this.application = application;
    }

    @Override
    public final void onSuccess(InstanceIdResult instanceIdResult) {
        String pushToken = instanceIdResult.getToken();
        AppConfig.saveGlobalString("notifications.gcm.token", pushToken);
        new RegistrationRequest(
                application, "register"
        ).sendRequest();
    }

}
