/*
 * Helpers for the login flow that read login status and URL-decoded values from bundles and bridge
 * messages, and build the redirect to a sign-in page. prepareLoginRedirect is the main path: it
 * records or clears the from URL in global preferences, gets a referer through saveRefererUrl when
 * none is passed, and adds referer and native return parameters to the message before returning
 * its encoded path. Both of these methods write the _kgologin_ keys in the global preferences, so
 * the stored referer and from URL remain after the call. parseUrlToBundle turns a URL into a
 * Bundle whose keys isLoggedIn and getDecodedString can then read.
 */
package app.zallerex;

import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import edu.kean.keanmobile.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import base.BaseActivity;
import app.browser.BiometricOptInDialog;
import app.browser.KgoFragment;
import app.browser.LoginFragment;
import app.browser2.UrlNavigator;
import app.config.AppConfig;
import app.config.LoginReturn;
import app.renvitro.BridgeMessage;
import app.renvitro.BridgeRequest;
import app.renvitro.RenviTroCreator;
import app.renvitro.RenviTroImpl;
import logging.Logger;
import welbemex.kurogo.activity.ModuleActivity;

public final class LoginUtils
{
    /**
     * True only when the status key holds a string that parses to 1; a missing key or null value
     * gives false, while a non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    public static boolean isLoggedIn(Bundle extras) {
        return
            extras.containsKey("_kgologin_status") &&
            extras.getString("_kgologin_status") != null &&
            Integer.valueOf(extras.getString("_kgologin_status")) == 1;
    }
    /**
     * An absent key gives null, while a present key has its value passed through decodeUrl.
     */
    public static String getDecodedString(Bundle extras, String key) {
        if (!extras.containsKey(key)) {
            return null;
        }
        return decodeUrl(extras.getString(key
        ));
    }

    public static String getDecodedParam(BridgeMessage url, String key) {
        if (!url.hasQueryParam(key)) {
            return null;
        }
        return decodeUrl(url.getQueryParam(key));
    }

    /**
     * Decodes percent escapes and turns '+' into a space, so "a%2Fb+c" becomes "a/b c"; UTF-8 is a
     * charset every Java platform must support, so the null return is reached only if that lookup
     * fails.
     */
    public static String decodeUrl(String data) {
        try {
            return URLDecoder.decode(data, "utf-8");
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            Logger.error("error decoding " + data);
        }
        return null;
    }

    /**
     * The derived key and the same key prefixed with "EncryptServiceV23" are removed in one
     * editor; apply() updates memory at once and writes to disk asynchronously.
     */
    public static void clearCredential(SharedPreferences prefs, String keystoreAlias) {
        SharedPreferences.Editor editor = prefs.edit();
        String passKey = BiometricOptInDialog.authKey(keystoreAlias);
        editor.remove(passKey);
        editor.remove("EncryptServiceV23" + passKey);
        editor.apply();
    }

    // stored in native shared prefs
    public static String saveRefererUrl(BaseActivity activity, BridgeMessage fromMessage) {
        // Returns the referer it chose and stores it under _kgologin_referer_url only when
        // non-empty; an empty result leaves any earlier stored value in place unless one of the
        // two removals below ran.
        SharedPreferences.Editor editor = AppConfig.getGlobalPrefs().edit();

        boolean isModuleActivity = activity instanceof ModuleActivity;

        // find the fragment used to load this url
        Fragment fragment = null;
        if (isModuleActivity) {
            fragment = ((ModuleActivity)activity).getCurrentFragment();

            // For a module activity with an empty back stack whose current fragment is not the
            // login screen, the stored referer is cleared, the toolbar's loginLoader tag is set
            // true, and "" is returned, skipping the lookup below.
            if (
                // if no fragments, it was the root page load that triggered this
                activity.getSupportFragmentManager().getBackStackEntryCount() == 0 &&
                // unless the current view is the login screen
                !(fragment instanceof LoginFragment)
            ) {
                editor.remove("_kgologin_referer_url").apply();
                ((ModuleActivity)activity).getToolbar().setTag(R.id.loginLoader, true);
                Logger.debug("login required to start app");
                return "";
            }
        }

        if (UrlNavigator.finishingFromSwitch) {
            // redirecting from the switch: clear the stored referer
            Logger.debug("login redirect");
            editor.remove("_kgologin_referer_url").apply();
        }

        String refer_url = "";
        // A module activity with no current fragment skips the lookup and ends with ""; a
        // non-module activity can only get a referer from the navigation parent, since fragment
        // stays null for it.
        if (fragment != null || !isModuleActivity) {
            // prefer the navigation parent of the bridge message
            if (fromMessage.hasQueryParam("_renvitro_navigationparent")) {
                // A null parent leaves refer_url empty, which lets the fragment fallback below
                // run.
                BridgeMessage parentMsg = UrlNavigator.resolveUrl((urls.NavigationUrl) fromMessage);
                if (parentMsg != null) {
                    refer_url = ((RenviTroImpl) parentMsg).getEncodedPath();
                }
            }
            // otherwise fall back to the url the fragment was loaded with
            if (fragment != null && TextUtils.isEmpty(refer_url)) {
                BaseBundle args = fragment.getArguments();
                if (args != null && args.containsKey("url")) {
                    refer_url = args.getString("url");
                }
                else {
                    // Without a "url" argument the URL is recovered from the fragment through
                    // UrlNavigator, which takes it as a KgoFragment.
                    BridgeRequest req = UrlNavigator.getUrlFromFragment((KgoFragment) fragment);
                    if (req != null) {
                        refer_url = req.getEncodedPath();
                    }
                }
            }

        }
        if (!TextUtils.isEmpty(refer_url)) {
            editor.putString("_kgologin_referer_url", refer_url).apply();
        }
        Logger.debug("refer is: " + refer_url);
        return refer_url;
    }

    /**
     * Matches the context value case-insensitively, so "Internal" counts; a null message or
     * missing parameter gives false.
     */
    public static boolean isNativeBrowserInternal(BridgeMessage kgologin_info) {
        return
            kgologin_info != null &&
            kgologin_info.hasQueryParam("_kgologin_native_browser_context") &&
            kgologin_info.getQueryParam("_kgologin_native_browser_context")
                .equalsIgnoreCase("internal");
    }

    /**
     * Unlike hasLoginAction, this requires the action to equal "login" exactly, case included.
     */
    public static boolean isLoginAction(BridgeMessage kgologin_info) {
        return
            kgologin_info != null &&
            kgologin_info.hasQueryParam("_kgologin_action") &&
            "login".equals(kgologin_info.getQueryParam("_kgologin_action"));
    }

    public static String prepareLoginRedirect(
            BaseActivity activity,
            BridgeMessage fromMessage,
            String refer_url)
    {
        // Mutates fromMessage by adding only the parameters it lacks, never overwriting one
        // already present, and returns its encoded path.
        SharedPreferences.Editor editor = AppConfig.getGlobalPrefs().edit();
        String from_url = fromMessage.getQueryParam("_kgologin_from_url");
        SharedPreferences.Editor global_editor = AppConfig.getGlobalPrefs().edit();
        // A non-empty from URL is stored and the toolbar loginLoader tag set true; otherwise the
        // stored value is removed and the tag set to null, so a from URL saved by an earlier call
        // is not left behind.
        if (!TextUtils.isEmpty(from_url)) {
            global_editor.putString("_kgologin_from_url", from_url).apply();

            if (activity instanceof ModuleActivity) {
                ((ModuleActivity) activity).getToolbar()
                    .setTag(R.id.loginLoader, true);
            }
        }
        else {
            global_editor.remove("_kgologin_from_url").apply();

            if (activity instanceof ModuleActivity) {
                ((ModuleActivity) activity).getToolbar()
                    .setTag(R.id.loginLoader, null);
            }
        }

        // Only null triggers the lookup; a caller passing "" keeps the empty referer and nothing
        // is written by saveRefererUrl.
        if (refer_url == null) {
            refer_url = saveRefererUrl(activity, fromMessage);
        }

        // if an original referer is already defined, use that instead
        if (!fromMessage.hasQueryParam("_kgologin_referer_url")) {
            fromMessage.addQueryParam("_kgologin_referer_url", refer_url);
            Logger.debug("refer url " + refer_url);
        }
        else {
            // When the message already carries its own referer, an empty local referer clears the
            // stored one instead of adding anything.
            if (refer_url == null || refer_url.isEmpty()) {
                editor.remove("_kgologin_referer_url").apply();
                Logger.warn("refer url empty");
            }
        }

        // add a return URL to bounce back to native
        if (!fromMessage.hasQueryParam("_kgologin_native_return_url")) {
            if (isNativeBrowserInternal(fromMessage)) {
                fromMessage.addQueryParam(
                        "_kgologin_native_return_url",
                        LoginReturn.loginReturnUrl
                );
            }
            else {
                fromMessage.addQueryParam(
                        "_kgologin_native_return_url",
                        new StringBuilder()
                            .append("intent://auth/#Intent;")
                            .append("scheme=kurogo;")
                            .append("package=")
                            .append(AppConfig.getAppPackage())
                            .append(";")
                            .toString()
                        );
            }
        }

        return fromMessage.getEncodedPath();
    }

    /**
     * Never returns null: a null parse result or any exception, including a failed cast, yields an
     * empty or partly filled bundle.
     */
    public static Bundle parseUrlToBundle(String from_url) {
        Bundle login_extras = new Bundle();
        try {
            // copy the url's query and fragment parameters into the bundle. Each value is read as a
            // query parameter, so a URL with its parameters in the query (a login URL for an in-app
            // token sign-in, the site's sign-out callback) fills the bundle
            RenviTroImpl tmp_url = (RenviTroImpl) RenviTroCreator.create(from_url);

            if (tmp_url != null) {
                // The LinkedHashSet keeps query keys first, in their order, and holds a key found
                // in both query and fragment once, so it is written once.
                java.util.Set<String> keys = new java.util.LinkedHashSet<>(tmp_url.getQueryParameters().keySet());
                keys.addAll(tmp_url.getFragmentParameters().keySet());
                for (String key : keys) {
                    login_extras.putString(key, tmp_url.getQueryParam(key));
                    Logger.debug("key " + key + ": " + tmp_url.getQueryParam(key));
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Logger.error("error parsing extras");
        }
        return login_extras;
    }

    /**
     * True whenever the parameter is present, whatever its value; isLoginAction adds the value
     * check.
     */
    public static boolean hasLoginAction(BridgeMessage urlFromIntent) {
        return
            urlFromIntent != null &&
            urlFromIntent.hasQueryParam("_kgologin_action");
    }
}
