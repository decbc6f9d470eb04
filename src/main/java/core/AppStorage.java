package core;

import android.app.Activity;
import android.content.SharedPreferences;

import org.json.JSONObject;

import app.config.AppConfig;
import app.dependencies.EntryPointDependenciesImpl;
import app.urls.AppLinks;
import welbemex.kurogo.application.KurogoApplication;

/** The app's stored data: prefs and the stored sites list, kept by AppConfig. */
public final class AppStorage {
    private AppStorage() {
    }

    /** The prefs holding the biometric sign-in tokens (one key per login authority), where EncryptServiceV23 stores them. */
    public static SharedPreferences getLoginPreferences() {
        return AppConfig.getGlobalPrefs();
    }

    /** Forgets the config values of the current app, as on an app switch. */
    public static void clear() {
        AppConfig.clearCachedConfig();
    }

    /** The stored sites list: {"sites": {<site name>: {...}}}, or null. */
    public static JSONObject getSitesConfig() {
        return AppConfig.getSiteIdList();
    }

    /** The stored entry of the named site, or null. */
    public static JSONObject findSite(String siteName) {
        JSONObject config = getSitesConfig();
        JSONObject sites = config != null ? config.optJSONObject("sites") : null;
        return sites != null ? sites.optJSONObject(siteName) : null;
    }

    /**
     * Clears prefs, cookies and caches of the app, then runs callback (may be null). A device
     * registered for push is unregistered with the registration the app holds, which this leaves.
     */
    public static void reset(Activity activity, app.functions.ThunkFunction callback) {
        ((EntryPointDependenciesImpl) AppLinks.INSTANCE.getOrCreateCache(KurogoApplication.instance)).getAppState().unregister();
        AppConfig.resetAppData(activity, callback);
    }
}
