/*
 * Decides what follows a login result on a device with a secure lock screen. After a failed login
 * it clears the stored credential. After a successful login with a token and no stored credential
 * it offers the biometric opt-in dialog. Otherwise it hands a return URL or the cookie status back
 * to the listener. invoke reads the host's cookie bundle and preferences, the labeled block lets
 * each branch stop the flow early, and every path returns Unit.INSTANCE.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import app.browser.BiometricOptInDialog;
import app.browser2.UrlNavigator;
import base.BaseActivity;
import app.common.Strings;
import app.config.AppConfig;
import app.functions.ThunkFunction;
import app.zallerex.LoginUtils;
import logging.Logger;
import kotlin.Unit;
import login.LoginArgs;

public final class LoginResultTask implements ThunkFunction {
    public final LoginResponseCallback host;
    public final LoginResponseCallback.LoginListener callback;
    public final LoginArgs loginArgs;

    public LoginResultTask(final LoginResponseCallback host, final LoginResponseCallback.LoginListener callback, final LoginArgs loginArgs) {
        this.host = host;
        this.callback = callback;
        this.loginArgs = loginArgs;
    }

    @Override
    public final Object invoke() {
        final Bundle cookies = host.bundle;
        // Read once, before any credential is cleared, so this call keeps using the value found at
        // the start.
        final boolean tokenExists = host.preferences.contains(BiometricOptInDialog.authKey(loginArgs.authority));
        UrlNavigator.finishingFromSwitch = false;
        loginFlow:
        {
            if (UrlNavigator.isDeviceSecure((Context) this.callback)) {
                final Boolean success = loginArgs.success;
                // Only an explicit false from a login action counts as a failure; a null success
                // skips the cleanup. The authority falls back to the _kgologin_authority cookie
                // when the arguments carry none.
                if (success != null && !success && "login".equals(loginArgs.action)) {
                    final SharedPreferences preferences = AppConfig.getGlobalPrefs();
                    final String authority = loginArgs.authority;
                    LoginUtils.clearCredential(preferences, authority == null
                            ? cookies.getString("_kgologin_authority") : authority);
                    Logger.warn("delete token with login failure");
                    // With a return URL, the listener is told the login failed and the flow ends.
                    // Without one, control falls through to the generic handling below.
                    if (!TextUtils.isEmpty(loginArgs.returnUrl)) {
                        this.callback.onLoginResult(loginArgs.returnUrl, false);
                        break loginFlow;
                    }
                    Logger.error("login api return url empty");
                }
            }
            if (!TextUtils.isEmpty(loginArgs.token)
                    && loginArgs.action.equals("login")
                    && callback != null
                    && UrlNavigator.isDeviceSecure((Context) this.callback)
                    && Boolean.TRUE.equals(loginArgs.success)) {
                if (TextUtils.isEmpty(loginArgs.returnUrl)) {
                    // When the arguments carry no return URL, the decoded _kgologin_success_url
                    // cookie fills it in, so both the dialog and the later callback get a URL.
                    loginArgs.returnUrl = LoginUtils.getDecodedString(cookies, "_kgologin_success_url");
                }

                // With no stored credential, the opt-in dialog is shown on the UI thread and the
                // flow ends. The listener passes into the dialog instead of being called here.
                if (!tokenExists) {
                    Logger.info(Strings.newBuilder("open dialog, return url ").append(loginArgs.returnUrl).toString());
                    try {
                        final BaseActivity activity = ((BaseActivity) callback);
                        activity.runOnUiThread(new ShowOptOutDialogRunnable(loginArgs, callback, activity));
                        break loginFlow;
                    } catch (Exception e) {
                        Logger.info(androidx.recyclerview.widget.d_2.c(e, Strings.newBuilder("Exception creating OptOutDialog: ")));
                        break loginFlow;
                    }
                }
            }
            // Reached when no earlier branch ended the flow, for example after a successful login
            // whose credential is already stored, or any login on a device that is not secure.
            Logger.info("token already set");
            if (!TextUtils.isEmpty(loginArgs.returnUrl)) {
                Logger.info("login api using return url");
                if (callback != null) {
                    callback.onLoginResult(loginArgs.returnUrl, Boolean.TRUE.equals(loginArgs.success));
                }
            } else if (cookies.containsKey("_kgologin_status")) {
                LoginResponseCallback.finishLogin(callback, cookies);
            } else {
                Logger.error("error with API call, no URL provided");
                if (callback != null) {
                    callback.onLoginResult(null, false);
                }
            }
        }

        return Unit.INSTANCE;
    }
}
