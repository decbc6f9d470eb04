/*
 * Resolves the url of a content load task, parses its encoded path into a Bundle of login extras
 * stored on the activity, and hands those extras, the global preferences and the current login
 * state to LoginResponseCallback to process the login return. The url comes from the task's tag
 * or, when that is null, from the toolbar's tag under content_frame. When the task's refresh flag
 * is set, a decrypted token is added under "_kgologin_return_api" before processing. Afterwards
 * the toolbar tag and activity.savedState are both cleared, and any throwable escapes run()
 * unwrapped.
 */
package welbemex.kurogo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.auth.LoginResponseCallback;
import app.config.AppConfig;
import app.functions.ThunkFunction;
import app.renvitro.RenviTroImpl;
import app.zallerex.LoginUtils;
import logging.Logger;
import app.login.LoginState;
import app.urls.AppLinks;

import edu.kean.keanmobile.R;

import welbemex.kurogo.login.EncryptServiceV23;

/**
 * Builds the login extras from the pending url and starts the api call.
 */
public final class ModuleApiCallRunnable implements Runnable {


    /**
     * Supplies the url through its tag and the refresh flag; run() writes the tag back when it was
     * null.
     */
    public final ModuleActivity.ContentLoadTask request;
    public final ModuleActivity activity;

    public ModuleApiCallRunnable(ModuleActivity.ContentLoadTask request, ModuleActivity activity) {
        this.request = request;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {

            if (request.tag == null) {
                request.tag = (String) activity.getToolbar().getTag(R.id.content_frame);
            }

            String url = request.tag;
            ThunkFunction appUrl = AppLinks.appUrl;
            // Both links must be set even when the url is null, so this check runs before the null
            // test below.
            if (appUrl == null || AppLinks.baseUrl == null) {
                throw new Exception("RenviTroCreator.init() must be called before calling create()");
            }

            RenviTroImpl renviTro;
            if (url == null) {
                renviTro = null;
            } else {
                ThunkFunction baseUrl = AppLinks.baseUrl;
                ThunkFunction applicationId = AppLinks.applicationId;
                if (applicationId == null) {
                    // The intrinsic throws, so the throw null after it is never reached and only
                    // ends the branch for the compiler.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                    throw null;
                }
                renviTro = new RenviTroImpl(url, appUrl, baseUrl, applicationId);
            }

            // With a null url the previous savedState is left as it was.
            if (renviTro != null) {

                activity.savedState = LoginUtils.parseUrlToBundle(renviTro.getEncodedPath());
                Logger.debug("mActivity.mLoginExtras: " + activity.savedState);
            }

            // Reads the authority from the bundle just parsed above, so this must follow the
            // parse.
            if (request.refresh) {
                activity.savedState.putString("_kgologin_return_api",
                        EncryptServiceV23.decryptToken(activity.savedState.getString("_kgologin_authority")));
            }

            Logger.debug("activity api call");
            // A finishing activity skips the callback, but the cleanup below still runs.
            if (!activity.isFinishing()) {
                Bundle extras = activity.savedState;
                SharedPreferences preferences = AppConfig.getGlobalPrefs();
                LoginState loginState = activity.loginModel.getLoginState();
                new LoginResponseCallback(activity, extras, preferences, loginState).processLoginReturn();
            }

            // Clearing the stashed url and the extras keeps the next run from reusing this
            // request's data.
            activity.toolbar.setTag(R.id.content_frame, null);

            activity.savedState = null;

        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only ends the path for the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions unchanged from run()
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast a no-op, so the original throwable, checked or not, is
        // thrown as is.
        throw (T) thrown;
    }
}
