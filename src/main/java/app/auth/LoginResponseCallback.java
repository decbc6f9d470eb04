/*
 * Handles the client side of login and logout. processLoginReturn builds the return API URL from
 * the bundle, attaches the from and referer URLs (taken from the bundle, or else from saved
 * preferences) and enqueues it with this object as the callback. onResponse parses the reply into
 * a LoginResult, records a login or logout analytics event, and schedules a LoginResultTask on the
 * UI scheduler after the result's delay. Because the listener is held weakly, a result for a
 * closed activity is dropped. The static helpers read _kgologin_ keys from a bundle and report a
 * success or failure URL to a listener.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

import analytics.AnalyticsEvent;
import analytics.AnalyticsSettings;
import analytics.EventTracker;
import session.SessionStore;
import app.browser2.UrlNavigator;
import app.renvitro.RenviTroImpl;
import app.zallerex.LoginUtils;
import app.errors.ApiError;
import logging.Logger;
import login.LoginResult;
import welbemex.kurogo.application.KurogoApplication;
import resources.ResourceAttrs;
import util.ViewUtils;
import urls.KgoUrlCreator;

public final class LoginResponseCallback implements okhttp3.Callback {

    /**
     * Takes a URL, which may be null, and a flag; within this class the flag is true only for a
     * logged-in bundle that has a non-empty success URL.
     */
    public interface LoginListener {
        void onLoginResult(String str, boolean z);
    }

    public final Bundle bundle;
    /**
     * Weak, so a pending call does not keep the activity alive; get() returns null once it has
     * been collected.
     */
    public final WeakReference<LoginListener> activityRef;
    public final SharedPreferences preferences;
    public final AnalyticsSettings loginHelper;

    public LoginResponseCallback(LoginListener loginListener, Bundle bundle,
            SharedPreferences preferences, AnalyticsSettings loginHelper) {
        this.bundle = bundle;
        this.activityRef = new WeakReference<>(loginListener);
        this.preferences = preferences;
        this.loginHelper = loginHelper;
    }

    /**
     * Example: logged in with an empty success URL reports (null, false); logged in with success
     * URL U reports (U, true); not logged in reports (decoded failure URL, false).
     */
    public static void finishLogin(LoginListener loginListener, Bundle bundle) {
        if (LoginUtils.isLoggedIn(bundle)) {
            String decodedString = LoginUtils.getDecodedString(bundle, "_kgologin_success_url");
            if (TextUtils.isEmpty(decodedString)) {
                loginListener.onLoginResult(null, false);
            } else {
                loginListener.onLoginResult(decodedString, true);
            }
        } else {
            loginListener.onLoginResult(LoginUtils.getDecodedString(
                    bundle, "_kgologin_failure_url"), false);
        }
    }

    /**
     * Returns false only for the cancel action, after reporting the result through finishLogin.
     * Logout, any other action and a missing action all return true. Logout clears the credential
     * for the bundle's authority only when z is true and the bundle shows a logged-in user.
     */
    public static boolean handleLoginAction(boolean z, LoginListener loginListener, Bundle bundle, SharedPreferences preferences) {
        String string = bundle.getString("_kgologin_action");
        if (string != null) {
            if (string.equals("cancel")) {
                Logger.info("cancel login action");
                // Both cancel and logout reset UrlNavigator.finishingFromSwitch.
                UrlNavigator.finishingFromSwitch = false;
                finishLogin(loginListener, bundle);
                return false;
            }
            if (string.equals("logout")) {
                Logger.info("logout action");
                UrlNavigator.finishingFromSwitch = false;
                if (z && LoginUtils.isLoggedIn(bundle)) {
                    LoginUtils.clearCredential(preferences, bundle.getString("_kgologin_authority"));
                }
            }
        }
        return true;
    }

    @Override
    public final void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
        try {
            Logger.debug("Login API request");
            // A response taken by AuthChecks ends handling here, before the listener is even
            // looked up.
            if (AuthChecks.isHandled(response)) {
                return;
            }
            // The activity may have been destroyed while the request ran; in that case the
            // response is closed and dropped.
            final LoginListener loginListener = activityRef.get();
            if (loginListener == null) {
                Logger.warn("user left activity, no way to return");
                response.close();
                return;
            }
            // Set before the success check, so it also holds for error replies.
            UrlNavigator.setReturningFromLogin(true);

            if (!response.isSuccessful()) {
                Logger.warn("login connection error: " + response.code() + ": " + response.message());
                // When the bundle carries a login status, the failure URL is reported; otherwise
                // null is reported.
                if (bundle.containsKey("_kgologin_status")) {
                    loginListener.onLoginResult(LoginUtils.getDecodedString(bundle, "_kgologin_failure_url"), false);
                } else {
                    loginListener.onLoginResult(null, false);
                }
                response.close();
                return;
            }

            final okhttp3.ResponseBody body = response.body();
            if (body != null) {
                // The body is read in full before close(), because close() releases it.
                String responseText = body.string();
                response.close();

                final LoginResult loginResult = new LoginResult(responseText);
                EventTracker sessionHandler = ResourceAttrs.instance.getEventTracker();

                KurogoApplication app = KurogoApplication.instance;
                RenviTroImpl requestUrl = null;

                // Analytics are recorded only for the login and logout actions; any other action
                // goes straight to scheduling.
                if (loginResult.action.equals("login")) {
                    String url = call.request().url().toString();
                    if (!(KgoUrlCreator.appUrl != null && KgoUrlCreator.baseUrl != null)) {
                        throw new Exception("KgoUrlCreator.init() must be called before calling create()");
                    }
                    if (url != null) {
                        requestUrl = new RenviTroImpl(url,
                                KgoUrlCreator.appUrl, KgoUrlCreator.baseUrl,
                                KgoUrlCreator.applicationId);
                    }
                    // A request URL with a fragment counts as external, and one without a fragment
                    // as internal.
                    String urlType = !requestUrl.hasFragment() ? "internal" : "external";
                    // The authority comes from the _kgologin_authority query parameter of the
                    // request that was actually sent.
                    String authority = requestUrl.getQueryParam("_kgologin_authority");
                    sessionHandler.track(
                        new AnalyticsEvent.Login(
                            authority,
                            urlType,
                            SessionStore.Companion.from(app, loginHelper)
                        ),
                        loginHelper.isEnabled()
                    );
                } else if (loginResult.action.equals("logout")) {
                    String url = call.request().url().toString();
                    if (!(KgoUrlCreator.appUrl != null && KgoUrlCreator.baseUrl != null)) {
                        throw new Exception("KgoUrlCreator.init() must be called before calling create()");
                    }
                    if (url != null) {
                        requestUrl = new RenviTroImpl(url,
                                KgoUrlCreator.appUrl, KgoUrlCreator.baseUrl,
                                KgoUrlCreator.applicationId);
                    }
                    String urlType = !requestUrl.hasFragment() ? "internal" : "external";
                    String authority = requestUrl.getQueryParam("_kgologin_authority");
                    sessionHandler.track(
                        new AnalyticsEvent.Logout(
                            authority,
                            urlType,
                            SessionStore.Companion.from(app, loginHelper)
                        ),
                        loginHelper.isEnabled()
                    );
                }

                Logger.debug("got LoginResult " + loginResult.status);
                // The result is delivered on the UI scheduler after loginResult.delay, not on
                // OkHttp's callback thread.
                ViewUtils.uiScheduler.schedule(loginResult.delay, new LoginResultTask(this, loginListener, loginResult));
            }
        } catch (Throwable thrown) {
            // Any failure, including the KgoUrlCreator check, is rethrown unchecked onto OkHttp's
            // callback thread.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void onFailure(okhttp3.Call call, IOException e) {
        Logger.warn("onFailure");

        String str = KurogoApplication.kurogoUrl;

        // The listener is cast to Context, so it must be a Context such as an activity; a
        // collected, null reference passes through as null.
        ApiError.showConnectionError((Context) activityRef.get());
    }

    /**
     * Without _kgologin_return_api in the bundle, this logs and sends nothing. Exceptions are
     * logged here, not rethrown.
     */
    public final void processLoginReturn() {
        RenviTroImpl apiUrl = null;
        try {
            UrlNavigator.finishingFromSwitch = false;

            String str;
            String str2 = bundle.getString("_kgologin_return_api");

            if (!(KgoUrlCreator.appUrl != null && KgoUrlCreator.baseUrl != null)) {
                throw new Exception("KgoUrlCreator.init() must be called before calling create()");
            }

            if (str2 == null) {
                apiUrl = null;
            } else {
                apiUrl = new RenviTroImpl(str2,
                        KgoUrlCreator.appUrl, KgoUrlCreator.baseUrl,
                        KgoUrlCreator.applicationId);
            }

            if (apiUrl == null) {
                Logger.error("Login return API not specified");
                return;
            }

            str = LoginUtils.getDecodedString(bundle, "_kgologin_from_url");

            // The bundle value takes precedence and the preference is the fallback; whenever a
            // value is found, the stored preference is removed, whichever source supplied it.
            if (TextUtils.isEmpty(str)) {
                str = preferences.getString("_kgologin_from_url", "");
            }
            if (!TextUtils.isEmpty(str)) {
                apiUrl.addQueryParam("_kgologin_from_url", str);
                preferences.edit().remove("_kgologin_from_url").apply();
            }

            // The referer URL uses the same precedence and cleanup; its fallback default is null,
            // which TextUtils.isEmpty treats the same as empty.
            str = LoginUtils.getDecodedString(bundle, "_kgologin_referer_url");
            if (TextUtils.isEmpty(str)) {
                str = preferences.getString("_kgologin_referer_url", null);
            }
            if (!TextUtils.isEmpty(str)) {
                apiUrl.addQueryParam("_kgologin_referer_url", str);
                preferences.edit().remove("_kgologin_referer_url").apply();
            }
            // If the listener has already been collected, no request is sent.
            if (((Context) activityRef.get()) == null) {
                return;
            }
            // The reply comes back to this object's onResponse or onFailure.
            HttpClients.enqueue(apiUrl.getEncodedPath(), this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
