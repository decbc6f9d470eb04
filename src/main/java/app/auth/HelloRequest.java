/*
 * Sends the kurogo/hello request and applies its JSON reply to app-wide static state. parse copies
 * optional site fields (version, app and root URLs, authority, messaging module id, capability
 * flags) into AppConfig, KurogoSite and SiteLocationManager. handleHelloResponse sorts the HTTP
 * outcome into three paths: ask the splash screen for device location, parse the body through the
 * ApiResponse parser, or post a failure runnable to the activity. The static helloRunning and
 * helloErrored flags are shared with HelloTask, which sets helloRunning before fetching and reads
 * it to refuse a second concurrent hello. contextRef must be set before handleHelloResponse or
 * getContentFragment runs.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.errors.ApiError;
import app.browser.SplashFragment2;
import base.BaseActivity;
import app.common.Strings;
import app.config.AppConfig;
import app.http.HttpBody;
import app.http.HttpResponse;
import app.zallerex.UriUtils;
import app.zallerex.WebUtils;
import logging.Logger;
import app.site.KurogoSite;
import app.site.SiteLocationManager;
import com.fasterxml.jackson.databind.JsonNode;

import edu.kean.keanmobile.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;

public final class HelloRequest extends BaseRequest {
    /**
     * When false, getContentFragment returns null without touching contextRef, and a parse failure
     * skips both the location retry and the DataListener notification.
     */
    public boolean fragmentEnabled = true;
    /**
     * Volatile because HelloTask's background thread and this request's response callback both
     * read and write it; HelloTask refuses to start while it is true.
     */
    public static volatile boolean helloRunning = false;
    /**
     * HelloTask sets this when no response arrived at all; the location path and the success path
     * below clear it.
     */
    public static volatile boolean helloErrored = false;

    public HelloRequest() {
        super("kurogo", "hello");
        // The parser is created only when none is set yet; handleHelloResponse calls it without a
        // null check.
        if (parser == null) {
            parser = new ApiResponse();
        }
    }

    /**
     * Every key is optional: a missing or JSON-null key leaves the current value untouched, so a
     * sparse reply only updates what it names. Always returns true, so a parse failure can only
     * come from the parser itself.
     */
    @Override
    public final boolean parse(final JsonNode node) {
        JsonNode val = node.get("version");
        if (val != null && !val.isNull()) {
            final String appVersion = val.asText();
            AppConfig.setAppVersion(appVersion);
        }
        val = node.get("appURL");
        if (val != null && !val.isNull()) {
            final String appURL = val.asText();
            AppConfig.setAppUrl(appURL);
        }
        val = node.get("rootURL");
        if (val != null && !val.isNull()) {
            String rootUrl = val.asText();
            rootUrl = WebUtils.trimTrailingSlashes(rootUrl);

            // The app URL is derived only when neither this reply's appURL nor any earlier value
            // has set it, so a value kept from a previous hello blocks the derivation. The result
            // keeps the scheme plus what UriUtils.getHostWithPort returns, so any path on the root
            // URL is dropped.
            if (AppConfig.getAppUrl() == null) {
                try {
                    // Derive the app url from the root url if it didn't come back in the response.
                    final Uri siteRoot = Uri.parse(rootUrl);
                    final String appUrl = siteRoot.getScheme() + "://" + UriUtils.getHostWithPort(siteRoot);
                    AppConfig.setAppUrl(appUrl);
                    Logger.info("App URL not provided in hello response. Set app URL to: " + appUrl);
                }
                catch (final Exception e) {
                    Logger.info(androidx.recyclerview.widget.d_2.c(e, Strings.newBuilder("Error setting app URL: ")));
                }
            }

            // The root URL is logged even when setBaseUrl threw, so the log line alone does not
            // show that the value was applied.
            try {
                // Setting the root URL may fail on a malformed value.
                KurogoSite.setBaseUrl(rootUrl);
            }
            catch (final Exception e) {
                Logger.info(androidx.recyclerview.widget.d_2.c(e, Strings.newBuilder("Exception in Hello parseResponse: ")));
            }
            Logger.info(Strings.concat("Hello rootURL: ", rootUrl));
        }
        val = node.get("homeURL");
        if (val != null && !val.isNull()) {
            final String siteHomeUrl = val.asText();
            KurogoSite.setHomeUrl(siteHomeUrl);
        }
        val = node.get("authority");
        if (val != null && !val.isNull()) {
            KurogoSite.authority = val.asText();
            Logger.info(Strings.newBuilder("Authority: ").append(KurogoSite.authority).toString());
        }
        val = node.get("authfailedURL");
        if (val != null && !val.isNull()) {
            KurogoSite.authFailedUrl = val.asText();
        }
        // id and parentId are declared outside the loop. Both are reset for each module entry, so
        // a missing key never takes the value from the previous entry.
        JsonNode engage = node.get("modules");
        if (engage != null && !engage.isNull()) {
            String id = null;
            String parentId = null;
            final Iterator<JsonNode> mods = engage.elements();
            while (mods.hasNext()) {
                final JsonNode engageConfig;
                engageConfig = mods.next();
                id = null;
                parentId = null;
                if (null != engageConfig && !engageConfig.isNull()) {
                    val = engageConfig.get("id");
                    if (val != null && !val.isNull()) {
                        id = val.asText();
                    }
                    val = engageConfig.get("parentId");
                    if (val != null && !val.isNull()) {
                        parentId = val.asText();
                    }
                    // Only a module whose parentId is kurogo_messaging or modo_notifications and
                    // whose id is non-empty counts. If several modules match, each one overwrites
                    // messagingModuleId in turn, so the last match in the array wins.
                    if (parentId != null && !TextUtils.isEmpty(id)
                            && (parentId.equals("kurogo_messaging") || parentId.equals("modo_notifications"))) {
                        final ArrayList<KurogoSite.DataListener> dataListenerList = KurogoSite.dataListeners;
                        // The id is persisted only when it differs from the value in memory, so
                        // repeated hellos that carry the same id do not rewrite storage.
                        if (id != null && (KurogoSite.messagingModuleId == null || !id.equals(KurogoSite.messagingModuleId))) {
                            Logger.info(Strings.newBuilder("Messaging Module ID has changed from '").append(KurogoSite.messagingModuleId).append("' to '")
                                    .append(id).append("'").toString());
                            KurogoSite.messagingModuleId = id;
                            KurogoSite.saveToPersistentStorage("MessagingModuleId", KurogoSite.messagingModuleId);
                        }
                    }
                }
            }
        }
        JsonNode capabilities = node.get("capabilities");
        if (capabilities != null && !capabilities.isNull()) {
            JsonNode continuousGeolocation = capabilities.get("continuous-geolocation");
            if (continuousGeolocation != null && !continuousGeolocation.isNull()) {
                // Jackson's asBoolean coerces non-boolean values and falls back to false, so an
                // unexpected value turns geolocation off.
                final boolean requiresGeolocation = continuousGeolocation.asBoolean();
                Logger.info(LogMessages.withFlag("Current site is asking for geolocation? ", requiresGeolocation));

                // Without app prefs, nothing is stored and the location client is left as it is.
                // HelloTask.onPostExecute later reads AppRequiresGeolocation to decide whether to
                // start tracking.
                if (AppConfig.getAppPrefs() != null) {
                    SharedPreferences.Editor e = AppConfig.getAppPrefs().edit();
                    e.putBoolean("AppRequiresGeolocation", requiresGeolocation);
                    e.apply();
                    // Turning the capability off disconnects a connected client and clears the
                    // static reference. Turning it on starts updates unless tracking is already
                    // running.
                    if (!requiresGeolocation) {
                        if (SiteLocationManager.apiClient != null && SiteLocationManager.apiClient.isConnected()) {
                            SiteLocationManager.apiClient.disconnect();
                            SiteLocationManager.apiClient = null;
                            Logger.warn("Location is not required, disconnecting client");
                        }
                    } else if (!SiteLocationManager.getInstance().isTracking()) {
                        SiteLocationManager.getInstance().startLocationUpdates();
                        Logger.debug("start continuous listener");
                    }
                }
            }
            // The capabilities variable is reused for the nested outbound-links node, so no
            // capability can be read after this line.
            capabilities = capabilities.get("outbound-links");
            if (capabilities != null && !capabilities.isNull()) {
                final String supportsExternalLinkAnalytics = capabilities.asText();
                if (supportsExternalLinkAnalytics != null && !supportsExternalLinkAnalytics.equals(AppConfig.appName)) {
                    AppConfig.appName = supportsExternalLinkAnalytics;
                    Logger.info(Strings.concat("Set supports external link analytics flag to: ", supportsExternalLinkAnalytics));

                    // The new value always replaces AppConfig.appName in memory, but it is saved
                    // only when Boolean.valueOf reads it as true (case-insensitive "true"). For
                    // example, "false" changes memory only and leaves any stored value as it was.
                    if (Boolean.valueOf(AppConfig.appName)) {
                        AppConfig.saveAppString("SupportsExternalLinkAnalytics", AppConfig.appName);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns true whenever the HTTP call succeeded, even when the body was null or parse failed
     * with a non-location error. Returns false for the location path, an unreadable body, a parse
     * error that reached the splash fragment, and any other failure. HelloTask cancels itself on
     * false.
     */
    public final boolean handleHelloResponse(final HttpResponse response) {
        Fragment contentFragment;
        Logger.info("handleHelloResponse");
        final String requestOrigin = KurogoApplication.kurogoUrl;
        // This is checked before isSuccessful, so a failed response with code 9 takes the location
        // path instead of the generic failure path. A showing splash fragment is asked for the
        // device location; otherwise hello is re-sent without location from the current activity.
        if (!response.isSuccessful() && response.code == 9) {
            Logger.debug("Completing hello requires location");

            contentFragment = this.getContentFragment();
            if (contentFragment != null && SplashFragment2.TAG.equals(contentFragment.getTag())) {
                ((SplashFragment2) contentFragment).requestDeviceLocation();
            } else {
                Logger.debug(Strings.newBuilder("got a splash fragment? ").append(null != contentFragment).toString());
                SplashFragment2.resendHelloWithoutLocation((ModuleActivity) KurogoApplication.instance.currentActivity);
            }

            if (null != response.body) {
                response.close();
            }
            // Both flags are cleared so that the hello retry triggered above is not refused by
            // HelloTask's helloRunning check.
            helloErrored = false;
            helloRunning = false;
            return false;
        }
        if (response.isSuccessful()) {
            HttpBody body;
            Logger.info("OKHello success");
            body = response.body;
            if (body != null) {
                final String responseBody;
                try {
                    // The body is read once as a string; if reading fails, helloRunning is cleared
                    // and the response is closed before returning.
                    responseBody = body.string();
                } catch (IOException e) {
                    helloRunning = false;
                    e.printStackTrace();
                    Logger.error("hello response body is bad");
                    response.close();
                    return false;
                }

                if (!parser.parseResponse(responseBody, this, true)) {
                    final ApiError error = parser.error;
                    Logger.error(Strings.newBuilder("Error parsing hello").append(error.message).toString());

                    if (fragmentEnabled) {
                        // A parser error code of 9 takes the same location path as the HTTP code,
                        // but only while the splash fragment is showing. Otherwise control falls
                        // through to the success cleanup and the method returns true.
                        if (9 == error.code) {
                            Logger.debug("Parse error, hello requires location");

                            contentFragment = this.getContentFragment();
                            if (contentFragment != null && SplashFragment2.TAG.equals(contentFragment.getTag())) {
                                helloRunning = false;
                                ((SplashFragment2) contentFragment).requestDeviceLocation();
                                return false;
                            }
                        } else {
                            // Any other parse error goes to every registered DataListener, which
                            // includes a SplashFragment2 that HelloTask registered.
                            final ArrayList<KurogoSite.DataListener> dataListenerList = KurogoSite.dataListeners;
                            if (!dataListenerList.isEmpty()) {
                                for (final KurogoSite.DataListener dataListener : dataListenerList) {
                                    dataListener.onError(error);
                                }
                            }
                        }
                    }
                } else {
                    Logger.info("hello parse success");
                    // The session URL is taken from the X-Kurogo-Device header only when none is
                    // set yet, so an existing value survives later hellos.
                    if (TextUtils.isEmpty(KurogoSite.sessionUrl)) {
                        KurogoSite.sessionUrl = HttpResponse.header(response, "X-Kurogo-Device");
                    }
                    KurogoSite.saveSiteInfo();
                }
            }

            if (null != response.body) {
                response.close();
            }
            helloRunning = false;
            helloErrored = false;
            return true;
        }

        Logger.debug(Strings.newBuilder("response was not successful: ").append(response.code).toString());
        if (null != response.body) {
            response.close();
        }

        // Failures other than code 9 end here. If the activity held by contextRef is still alive,
        // it runs a HelloFailedRunnable on its UI thread. helloRunning is not cleared in this
        // path; onResponse or HelloTask clears it.
        if (contextRef != null) {
            final BaseActivity activity = (BaseActivity) this.contextRef.get();
            if (activity != null) {
                activity.runOnUiThread(new HelloFailedRunnable(activity));
            }
        }
        return false;
    }

    @Override
    public final void onResponse(final okhttp3.Call call, final okhttp3.Response rawResponse) {
        final HttpResponse response = new HttpResponse(rawResponse);
        if (AuthChecks.shouldSkipResponse(response)) {
            return;
        }

        handleHelloResponse(response);
        helloRunning = false;
    }

    /**
     * Looks up the fragment in R.id.content_frame of contextRef's activity. If contextRef does not
     * hold a ModuleActivity, it falls back to the app's current activity when that one is a
     * ModuleActivity. Returns null when neither qualifies.
     */
    public final Fragment getContentFragment() {
        final String requestOrigin = KurogoApplication.kurogoUrl;
        if (!fragmentEnabled) {
            return null;
        }
        final Context context = this.contextRef.get();
        if (!(context instanceof ModuleActivity)) {
            final FragmentActivity currentActivity = KurogoApplication.instance.currentActivity;
            if (currentActivity instanceof ModuleActivity) {
                return currentActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            }
            return null;
        }
        return ((ModuleActivity) context).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
