/*
 * Loads a login page into a WebView and handles the server's redirect back into the app. LoginTask
 * fetches the URL in the background through CacheChecker and passes the extracted page data to
 * ReloadPageTask's rendering. When the URL's host matches the app package instead, it calls
 * handleLoginCallback. That method parses the callback query into a Bundle and, on logout, clears
 * the stored biometric keys. It then hands off to an internal login action or opens the success or
 * failure URL on the UI thread. onViewCreated starts the first load from the "url" argument, and
 * bindModule reruns it.
 */
package app.browser;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.auth.CacheChecker;
import app.auth.LoginResponseCallback;
import app.common.Strings;
import app.config.AppConfig;
import edu.kean.keanmobile.R;
import app.http.HttpResponse;
import app.renvitro.BridgeMessage;
import app.renvitro.RenviTro;
import app.zallerex.LoginUtils;
import logging.Logger;
import app.browser2.PageLoader;
import app.browser2.UrlNavigator;
import urls.KgoUrlCreator;
import app.web.LoginWebViewClient;
import app.web.WebChromeClientImpl;

import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.views.BottomBarLoader;

/**
 * Login web view fragment
 */
public class LoginFragment extends BaseWebFragment {
    public static final int defaultCode = 0;
    /**
     * Set from the "url" argument in onViewCreated and given to each LoginTask that this fragment
     * starts.
     */
    public String url;
    public LoginWebViewClient webViewClient;

    /**
     * Replaces only the fetch step; rendering is inherited from ReloadPageTask.onPostExecute,
     * reached when a non-null result survives the check below.
     */
    public static final class LoginTask extends ReloadPageTask {
        public LoginTask(LoginFragment fragment, String refererUrl, String url) {
            super(fragment, refererUrl, url);
        }

        @Override
        public final String[] doInBackground(Object... params) {
            Logger.info("login fragment task");
            BaseWebFragment moduleFragment = (LoginFragment) this.fragmentRef.get();
            // cancel(true) stops AsyncTask from calling onPostExecute, so nothing is rendered once
            // the fragment is gone or there is no URL.
            if (moduleFragment == null || TextUtils.isEmpty(this.url)) {
                cancel(true);
                return null;
            }
            RenviTro renviTro = KgoUrlCreator.create(this.url);
            // An unparseable URL returns null without cancelling; the onPostExecute override below
            // then drops the null, so no error page appears.
            if (renviTro == null) {
                return null;
            }
            String host = renviTro.getHost();
            // The server redirects back to the app's own scheme when login finishes
            if (host != null && host.equalsIgnoreCase(AppConfig.getAppPackage())) {
                LoginFragment.handleLoginCallback((ModuleActivity) moduleFragment.getActivity(), this.url);
                Logger.info("server callback to fragment");
                return null;
            }
            // The URL is narrowed to its encoded path before fetching, and the inherited
            // onPostExecute later builds PageOptions from this path.
            this.url = renviTro.getEncodedPath();
            HttpResponse fetch = CacheChecker.fetch(moduleFragment.getContext(), this.url);
            if (fetch == null) {
                Logger.verbose(Strings.newBuilder("login fragment returned null: ").append(this.url).toString());
                cancel(true);
                return null;
            } else if (fetch.isRedirect()) {
                fetch.close();
                return null;
            }
            // Unsuccessful responses are only logged; their body is still extracted and shown,
            // unlike in ReloadPageTask, which shows an error.
            if (!fetch.isSuccessful()) {
                Logger.error(Strings.newBuilder("login response not successful ").append(fetch.statusCode).toString());
            }
            Logger.info("login fragment loading response");
            String[] extractResponseData = PageLoader.extractResponseData(fetch.raw);
            fetch.close();
            return extractResponseData;
        }

        @Override
        public final void onPostExecute(String[] strArr) {
            Logger.verbose("post-execute");
            if (!isCancelled() && strArr != null) {
                super.onPostExecute(strArr);
            }
        }
    }

    /**
     * Called from LoginTask's background thread, which is why every UI step below is posted with
     * runOnUiThread.
     */
    public static void handleLoginCallback(final ModuleActivity activity, final String str) {
        BridgeMessage bridgeMessage;
        Bundle parseUrlToBundle = LoginUtils.parseUrlToBundle(str);
        boolean isLoggedIn = LoginUtils.isLoggedIn(parseUrlToBundle);
        // A "cancel" action only logs; the branch choice below still runs for it.
        if ("cancel".equals(parseUrlToBundle.get("_kgologin_action"))) {
            Logger.debug("login cancel");
        } else {
            boolean isLoginAction = parseUrlToBundle.containsKey("_kgologin_action") && "login".equals(parseUrlToBundle.getString("_kgologin_action"));
            // Clears the entry at authKey(authority) and the same key prefixed with
            // "EncryptServiceV23" when the action is not "login" but isLoggedIn reports true.
            // apply() commits both removals together.
            if (!isLoginAction && isLoggedIn) {
                Logger.debug("logout success");
                SharedPreferences globalPrefs = AppConfig.getGlobalPrefs();
                SharedPreferences.Editor edit = globalPrefs.edit();
                String bundle = BiometricOptInDialog.authKey(parseUrlToBundle.getString("_kgologin_authority"));
                edit.remove(bundle);
                edit.remove("EncryptServiceV23" + bundle).apply();
            }
        }
        // Three outcomes, tried in order. If _kgologin_return_api is present and handleLoginAction
        // returns true, the callback URL is reloaded. Otherwise the success URL is opened when
        // logged in, and the failure URL when not. Because of &&, handleLoginAction runs only when
        // the return-API key exists.
        if (parseUrlToBundle.containsKey("_kgologin_return_api") && LoginResponseCallback.handleLoginAction(UrlNavigator.isDeviceSecure(activity), activity, parseUrlToBundle, AppConfig.getGlobalPrefs())) {
            Logger.info("internal api call out of server callback");
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    activity.loadContent(str, false);
                }
            });
        } else if (isLoggedIn) {
            bridgeMessage = KgoUrlCreator.create(LoginUtils.getDecodedString(parseUrlToBundle, "_kgologin_success_url"));
            final BridgeMessage successTarget = bridgeMessage;
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // A missing or unconvertible success URL shows a generic error toast and
                    // returns to the home fragment.
                    if (successTarget == null) {
                        Logger.warn("empty login return param");
                        Toast.makeText(activity, R.string.generic_error_description, Toast.LENGTH_SHORT).show();
                        UrlNavigator.setHomeFragment(activity);
                        return;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("finish callback ");
                    sb.append(successTarget.getEncodedPath());
                    Logger.warn(sb.toString());
                    PageLoader.replaceNext = true;
                    PageLoader.openUrl(activity, successTarget);
                }
            });
        } else {
            Logger.error("auth api call failed?!?");
            BridgeMessage failureMessage = KgoUrlCreator.create(LoginUtils.getDecodedString(parseUrlToBundle, "_kgologin_failure_url"));
            final BridgeMessage failureTarget = failureMessage;
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Same fallback as the success path: a toast and the home fragment when no
                    // failure URL can be built.
                    if (failureTarget == null) {
                        Logger.warn("empty login return param");
                        Toast.makeText(activity, R.string.generic_error_description, Toast.LENGTH_SHORT).show();
                        UrlNavigator.setHomeFragment(activity);
                        return;
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("finish callback ");
                    sb.append(failureTarget.getEncodedPath());
                    Logger.warn(sb.toString());
                    PageLoader.replaceNext = true;
                    PageLoader.openUrl(activity, failureTarget);
                }
            });
        }
    }

    /**
     * Reruns the login fetch for the current URL and the referer from BaseWebFragment.
     */
    @Override
    public final void bindModule(BridgeMessage bridgeMessage) {
        FragmentActivity activity = getActivity();
        boolean isModuleActivity = activity instanceof ModuleActivity;
        if (isModuleActivity) {
            ((ModuleActivity) activity).showBottomLoader();
        }
        new LoginTask(this, this.referer, this.url).execute();
        if (isModuleActivity) {
            ((ModuleActivity) activity).hideBottomLoader();
        }
        Logger.info("reload page");
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_login;
    }

    /**
     * Falls back to the fixed key "OKLoginFragment" only when there are no arguments at all;
     * arguments without "url" give null.
     */
    @Override
    public final String getViewModelKey() {
        if (this.getArguments() != null) {
            return this.getArguments().getString("url");
        }
        return "OKLoginFragment";
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (onCreateView == null) {
            return null;
        }
        // Binds the base class's webView and bottomBarLoader fields to this layout's views; the
        // inherited task and PageLoader render into them.
        this.webView = (WebView) onCreateView.findViewById(R.id.login_wview);
        this.bottomBarLoader = (BottomBarLoader) onCreateView.findViewById(R.id.login_bottomBarLoader);
        return onCreateView;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ModuleActivity moduleActivity = (ModuleActivity) getActivity();
        if (moduleActivity != null) {
            WebChromeClientImpl.configureWebSettings(moduleActivity, this.webView);
        }
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // LoginWebViewClient is built even when moduleActivity is null.
        this.webViewClient = new LoginWebViewClient(moduleActivity);
        this.webView.setWebViewClient(this.webViewClient);
        // Without a "url" argument, nothing is loaded and only a generic error toast is shown.
        if (this.getArguments() != null && this.getArguments().containsKey("url")) {
            this.url = this.getArguments().getString("url");
            if (moduleActivity != null) {
                moduleActivity.showBottomLoader();
            }
            new LoginTask(this, this.referer, this.url).execute();
            if (moduleActivity != null) {
                moduleActivity.hideBottomLoader();
            }
            Logger.info("login fragment view created");
            return;
        }
        Logger.warn("Login Fragment has no url parameter");
        Toast.makeText(getContext(), R.string.generic_error_description, Toast.LENGTH_SHORT).show();
    }
}
