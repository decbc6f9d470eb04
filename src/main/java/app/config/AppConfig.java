/*
 * Caches app-wide settings in static fields and stores them in SharedPreferences files whose names
 * start with the package name. There are three kinds of file: one global file, one app-wide file
 * keyed by the app id taken from the app URL, and one file per site. Each getter fills its field
 * on first use from preferences or a fallback, then returns the cached value. clearCachedConfig
 * nulls the per-app fields so the next getters reload them for the current URL. resetAppData wipes
 * the preference files, then starts cookie and cache clearing, and both steps share one callback
 * invoker.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import app.auth.CacheChecker;

import app.module.CallbackInvoker;

import cookies.CookieClearTask;

import app.coroutines.AppScope;

import edu.kean.keanmobile.R;

import enums.OrdinalMapper;

import app.functions.ThunkFunction;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import app.zallerex.UriUtils;
import app.zallerex.WebUtils;

import logging.Logger;

import welbemex.kurogo.application.KurogoApplication;

import org.json.JSONObject;

import tasks.TaskLauncher;

import kotlin.Unit;

/**
 * Static holder for cached app-wide settings and access to the app's SharedPreferences.
 * Cached values are loaded on first use and reused afterwards.
 */
public final class AppConfig {
    /**
     * Set once by getAppPackage; clearCachedConfig leaves it, so every preferences file name keeps
     * the same prefix.
     */
    public static volatile String packageName;
    /**
     * Built once by getUserAgent and kept across clearCachedConfig.
     */
    public static volatile String userAgent;
    /**
     * Its host and port decide the app id, and so which app-wide preferences file loadAppString
     * and saveAppString use.
     */
    public static volatile String appUrl;
    public static volatile String appVersion;
    public static volatile String rootServer;
    /**
     * Holds "true" or "false" as text; null means it has not been loaded or set since the last
     * clearCachedConfig.
     */
    public static volatile String useLegacyNavigation;
    public static volatile String appName;
    /**
     * Raw JSON text as stored under SiteIdsList; getSiteIdList parses it again on every call.
     */
    public static volatile String siteIdsJson;
    /**
     * Set by getUserAgent from the screen layout, and not reset by clearCachedConfig.
     */
    public static String screenSizeName;

    public AppConfig() {
    }

    /**
     * The first call asks the application for the name and later calls return the cached copy.
     */
    public static String getAppPackage() {
        if (packageName == null) {
            packageName = KurogoApplication.instance.getPackageName();
        }

        return packageName;
    }


    /**
     * Reads the string resource on every call; the appName field is not consulted here.
     */
    public static String getAppName() {
        return KurogoApplication.instance.getResources().getString(R.string.app_name);
    }


    /**
     * Null or empty input is ignored and the previous URL stays. A kept value is also written to
     * the global file under LastAppUrl, so getAppUrl can recover it after a restart.
     */
    public static void setAppUrl(String url) {
        if (url != null && !url.isEmpty()) {
            appUrl = url;
            saveGlobalString("LastAppUrl", appUrl);
        }
    }

    /**
     * A repeated identical version returns early, so the navigation flag is not rewritten. A
     * compareVersions result of 0 or more stores "false", which is persisted, and
     * isLegacyNavigation then returns true. A negative result stores "true", which is kept in
     * memory only, and isLegacyNavigation then returns false.
     */
    public static void setAppVersion(String version) {
        if (version == null || version.equals(appVersion)) {
            return;
        }

        AppConfig.appVersion = version;

        // Check version support
        int result = WebUtils.compareVersions("2.12.9", AppConfig.appVersion);
        Logger.debug("Version compare result (2.12.9 vs " + AppConfig.appVersion + "): " + result);

        if (result >= 0) {
            setLegacyNavigation(String.valueOf(false));
        } else {
            setLegacyNavigation(String.valueOf(true));
        }
    }

    /**
     * Lookup order is the cached field, then LastAppUrl in the global file, then
     * KurogoApplication.getKurogoUrl(). The result is cached but only setAppUrl persists it.
     */
    public static String getAppUrl() {
        if (appUrl == null) {
            appUrl = loadGlobalString("LastAppUrl");

            if (appUrl == null) {
                appUrl = KurogoApplication.getKurogoUrl();
            }

            Logger.debug("Set mAppURL to: " + appUrl);
        }

        return appUrl;
    }

    /**
     * Returns an id derived from the app URL with ':' replaced by '-', or null.
     */
    public static String getAppId() {
        try {
            String appUrl = getAppUrl();

            if (appUrl == null) {
                return null;
            }

            String baseUrl = UriUtils.getHostWithPort(Uri.parse(appUrl));
            // For example, a host and port given as example.org:8080 becomes example.org-8080. Any
            // exception while parsing or replacing is caught below and yields null.
            String appId = "" + baseUrl.replace(':', '-');

            return appId;
        } catch (Exception e) {
            Logger.debug("Error getting ID for app: " + e.getMessage());
        }

        return null;
    }

    /**
     * Returns false only when the field holds text parsing as true. When the field is null and no
     * non-true value is stored, it returns true without caching anything. A stored "false" is
     * cached and also gives true.
     */
    public static boolean isLegacyNavigation() {
        if (null == useLegacyNavigation) {
            String legacyStr = loadAppString("UseLegacyNavigation", null);
            if (legacyStr != null && !Boolean.valueOf(legacyStr)) {
                Logger.debug("mUseLegacyNavigationAPI is null, using saved preference: " + legacyStr);
                useLegacyNavigation = legacyStr;
            } else {
                return true;
            }
        }

        return !Boolean.valueOf(useLegacyNavigation);
    }

    /**
     * Because "true" is never saved, setting "true" after an earlier "false" leaves "false" on
     * disk. After clearCachedConfig, isLegacyNavigation then reloads "false".
     */
    public static void setLegacyNavigation(String value) {
        if (value != null) {
            useLegacyNavigation = value;
            Logger.debug("Setting useLegacyNavigationAPI to: " + value);

            // Only a value other than "true" is persisted.
            if (!Boolean.valueOf(value)) {
                saveAppString("UseLegacyNavigation", useLegacyNavigation);
            }
        }
    }

    /**
     * The string is composed once: the application user agent, a device label, the OS release,
     * this package's version name, and the package name in parentheses.
     */
    public static String getUserAgent() {
        if (userAgent == null) {
            KurogoApplication app = KurogoApplication.instance;
            // Screen layouts with the size bit 4 set count as "large".
            if (screenSizeName == null) {
                // Bit 4 of screenLayout picks the argument 2 or 1 for OrdinalMapper.ordinal. A
                // result of 0 names the screen "small" and 1 names it "large".
                int sizeIndex = OrdinalMapper.ordinal((app.getResources().getConfiguration().screenLayout & 4) > 0 ? 2 : 1);
                if (sizeIndex != 0) {
                    if (sizeIndex == 1) {
                        screenSizeName = "large";
                    }
                } else {
                    screenSizeName = "small";
                }
            }
            // Only a "large" screen gets the tablet label.
            String kurogoType = (screenSizeName.equals("large")) ? "Kurogo Android Tablet" : "Kurogo Android";
            String prefix = app.getUserAgent() + " KurogoVersion/2.11" + " (" + kurogoType + ")"
                    + " KurogoOSVersion/" + Build.VERSION.RELEASE + " KurogoAppVersion/";
            PackageManager manager = KurogoApplication.instance.getPackageManager();
            String kurogoAppVersion;

            try {
                // A NameNotFoundException puts "Unknown" in place of the version name.
                kurogoAppVersion = manager.getPackageInfo(KurogoApplication.instance.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                kurogoAppVersion = "Unknown";
            }

            userAgent = prefix + kurogoAppVersion + " (" + getAppPackage() + ")";
        }

        return userAgent;
    }

    /**
     * Read from the app-wide file, so it depends on the current app URL. Without a stored
     * LastRootServer it falls back to getKurogoUrl().
     */
    public static String getRootServer() {
        if (rootServer == null) {
            rootServer = loadAppString("LastRootServer", KurogoApplication.getKurogoUrl());
        }

        return rootServer;
    }

    /**
     * @return The stored site id list, null when none is stored, or an empty object when it
     * cannot be parsed.
     */
    public static JSONObject getSiteIdList() {
        // Only the text is cached; each call parses a new JSONObject, so callers can change the
        // result without touching the cache.
        if (siteIdsJson == null) {
            siteIdsJson = loadAppString("SiteIdsList", null);
        }

        JSONObject siteIdsObj;

        try {
            siteIdsObj = siteIdsJson != null ? new JSONObject(siteIdsJson) : null;
        } catch (Exception e) {
            siteIdsObj = new JSONObject();
            Logger.debug("getSiteListAsJSON Exception: " + e.getMessage());
        }

        return siteIdsObj;
    }

    /**
     * @return Returns the global SharedPreferences.
     */
    public static SharedPreferences getGlobalPrefs() {
        // This is the same file name that the global load and save helpers build inline.
        String prefsID = getAppPackage() + ".GlobalPrefs";
        return KurogoApplication.instance.getSharedPreferences(prefsID, Context.MODE_PRIVATE);
    }

    /**
     * @return Returns App-Wide SharedPreferences, or null when there is no app id.
     */
    public static SharedPreferences getAppPrefs() {
        // getAppId is evaluated twice, and each evaluation reparses the app URL. Without an app id
        // there is no app-wide file and callers get null.
        if (getAppId() != null) {
            String prefsID = getAppPackage() + ".AppPrefs." + getAppId();
            return KurogoApplication.instance.getSharedPreferences(prefsID, Context.MODE_PRIVATE);
        }

        return null;
    }

    /**
     * @param siteId - site ID of the preferences.
     * @return Returns the SharedPreferences for the given site.
     */
    public static SharedPreferences getSitePrefs(String siteId) {
        // The site id is concatenated as is, so a null id gives a name ending in "null".
        String prefsID = AppConfig.getAppPackage() + ".SitePrefs." + siteId;
        return (KurogoApplication.instance.getSharedPreferences(prefsID, Context.MODE_PRIVATE));
    }

    /**
     * Returns null for a missing key, and logs only values that were found.
     */
    public static String loadGlobalString(String key) {
        String prefsID = AppConfig.getAppPackage() + ".GlobalPrefs";
        SharedPreferences prefs = KurogoApplication.instance.getSharedPreferences(prefsID, Context.MODE_PRIVATE);
        String value = null;

        if (prefs != null) {
            value = prefs.getString(key, null);
            if (value != null) {
                Logger.debug("Load from persistent global storage: | Key: " + key + " | Value: " + value);
            }
        }

        return value;
    }

    public static String loadAppString(String key, String defaultVal) {
        // Unlike getAppPrefs, this does not check for a null app id; concatenation then gives a
        // name ending in "null". Saves through saveAppString are skipped in that case instead.
        String prefsID = getAppPackage() + ".AppPrefs." + getAppId();
        SharedPreferences prefs = KurogoApplication.instance.getSharedPreferences(prefsID, Context.MODE_PRIVATE);
        String value = defaultVal;

        if (prefs != null) {
            value = prefs.getString(key, defaultVal);
            Logger.debug("Load from persistent app-wide storage: | Key: " + key + " | Value: " + value);
        }

        return value;
    }

    public static void saveGlobalString(String key, String value) {
        String prefsID = getAppPackage() + ".GlobalPrefs";
        SharedPreferences prefs = KurogoApplication.instance.getSharedPreferences(prefsID, Context.MODE_PRIVATE);

        if (prefs != null) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();

            Logger.debug("Saved to persistent global storage: | Key: " + key + " | Value: " + value);
        }
    }

    /**
     * A missing key reads as false.
     */
    public static boolean loadGlobalBoolean(String key) {
        String prefsID = getAppPackage() + ".GlobalPrefs";
        SharedPreferences prefs = KurogoApplication.instance.getSharedPreferences(prefsID, Context.MODE_PRIVATE);
        boolean value = false;

        if (prefs != null) {
            value = prefs.getBoolean(key, false);
            Logger.debug("Load from persistent global storage: | Key: " + key + " | Value: " + value);
        }

        return value;
    }

    public static void saveGlobalBoolean(String key, boolean value) {
        String prefsID = getAppPackage() + ".GlobalPrefs";
        SharedPreferences prefs = KurogoApplication.instance.getSharedPreferences(prefsID, Context.MODE_PRIVATE);

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.apply();

            Logger.debug("Saved to persistent global storage: | Key: " + key + " | Value: " + value);
        }
    }

    /**
     * Does nothing when getAppPrefs returns null, that is when there is no app id.
     */
    public static void saveAppString(String key, String value) {
        SharedPreferences prefs = getAppPrefs();

        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
            Logger.debug("Saved to persistent app-wide storage: | Key: " + key + " | Value: " + value);
        }
    }

    /**
     * Clears the global, app-wide and site SharedPreferences, then clears cookies and caches.
     * The callback is wrapped in an invoker shared by both clearing steps.
     *
     * @param context  Application Context
     * @param callback Callback to run afterwards
     */
    public static void resetAppData(Context context, ThunkFunction<Unit> callback) {

        // Site prefs are found only through the keys of the stored site id list; sites not listed
        // keep their prefs. The list is read before the app prefs that hold it are cleared.
        JSONObject siteIdList = getSiteIdList();

        // First Delete all of the sharedPreferences
        getGlobalPrefs().edit().clear().apply();

        // getAppPrefs recomputes the app id on each call, so both calls resolve to the same file
        // unless the URL changes in between.
        if (getAppPrefs() != null) {
            getAppPrefs().edit().clear().apply();
        }

        // Put all the Site Id Prefs into a hash set so that we can delete them.
        HashSet<String> siteIds = new HashSet<>();

        if (siteIdList != null) {
            // Site ids are the top-level keys of the stored JSON object. A null list, meaning
            // nothing was stored, skips this loop.
            for (Iterator<String> i = siteIdList.keys(); i.hasNext(); ) {
                siteIds.add(i.next());
            }
        }

        for (String prefsID : siteIds) {
            SharedPreferences prefs = AppConfig.getSitePrefs(prefsID);
            if (prefs != null) {
                prefs.edit().clear().apply();
            }
        }


        // The counter starts at 2, and the invoker is handed to both the cookie clear task and
        // clearCaches below.
        AtomicInteger counter = new AtomicInteger(2);
        CallbackInvoker callbackInvoker = new CallbackInvoker(counter, callback, 1);
        HashSet entries = CacheChecker.entries;
        Logger.info("clearing all cookies - RESET");
        // When CacheChecker.lock is null the cookie task is not launched, and only clearCaches
        // receives the invoker.
        if (CacheChecker.lock != null) {
            synchronized (CacheChecker.lock) {
                TaskLauncher.launch(AppScope.INSTANCE, null, 0, new CookieClearTask(callbackInvoker, null), 3);
            }
        }
        CacheChecker.clearCaches(context, callbackInvoker);
    }

    /**
     * packageName, userAgent and screenSizeName survive. The nulled fields reload on their next
     * getter call: appUrl from the global file, the others from the app-wide file for that URL.
     */
    public static void clearCachedConfig() {
        Logger.debug("Clearing app-wide config due to app switch");
        appUrl = null;
        appVersion = null;
        useLegacyNavigation = null;
        appName = null;
        siteIdsJson = null;
        rootServer = null;
    }

}
