/*
 * Tracks the device location for site requests, keeping the latest fix in memory and in app
 * preferences. A process-wide instance from getInstance owns one shared location service client,
 * which is built and connected on demand and reports back through onConnected and
 * onConnectionFailed. requestLocation answers its caller at once from a recent fix, or stores the
 * caller in pendingCallback and asks for a single update through oneTimeListener. Fixes that
 * arrive with no caller waiting, as from startLocationUpdates, are saved and start a
 * LocateSiteTask unless a request to that endpoint is already in flight.
 */
package app.site;

import api.ApiClient;
import api.ApiDescriptor;

import app.auth.BaseRequest;
import app.auth.LocateSiteRequest;
import app.auth.LocateSiteTask;
import app.config.AppConfig;
import app.zallerex.DismissDialogRunnable;
import app.zallerex.PermissionManager;
import com.google.android.gms.location.LocationListener;
import app.location2.LocationServices;
import logging.Logger;
import util.ViewUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import checks.Checks;

import collection.CompactMap;

import com.google.android.gms.location.LocationRequest;

import common.ApiAvailability;
import common.ConnectionStatus;

import fused.ClientCallback;

import internal.ApiClientImpl;
import internal.ApiConnectionCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import welbemex.kurogo.application.KurogoApplication;

import runtime.Assertions;

import settings.ClientConfig;

import signin.SignInApis;
import signin.SignInClientBuilder;
import signin.SignInConfig;

public final class SiteLocationManager implements ApiClient.ConnectionCallbacks, ApiClient.ConnectionFailedListener, LocationListener {
    /**
     * Set while a connection-resolution screen or error dialog is up, so a further connection
     * failure opens nothing new; the cancel and dismiss listeners clear it.
     */
    public static volatile boolean dialogShowing;
    /**
     * Created lazily by getInstance; onLocationChanged reads its params through it.
     */
    public static volatile SiteLocationManager instance;
    public LocationRequest locationRequest;
    /**
     * Latest fix, taken from saved preferences, the platform's last known location, the client's
     * last location or an update; requestLocation and onConnected judge it by its age.
     */
    public volatile Location lastLocation;
    /**
     * Static, so only one caller waits at a time: a later requestLocation replaces an earlier
     * caller that has not been answered yet. Cleared once answered.
     */
    public static volatile LocationListener pendingCallback;
    /**
     * True from a successful startLocationUpdates until stopLocationUpdates, and keeps the
     * continuous listener from being registered twice.
     */
    public volatile boolean locationUpdating = false;
    /**
     * One client for the whole process, created by getApiClient and used by every instance.
     */
    public static volatile ApiClientImpl apiClient;
    public static final DialogInterface.OnCancelListener cancelListener;
    public static final DialogInterface.OnDismissListener dismissListener;

    /**
     * Takes one fix for a pending request: it stops its own updates and hands the fix to
     * onLocationChanged, which answers and clears pendingCallback.
     */
    private final LocationListener oneTimeListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            ApiClientImpl client = SiteLocationManager.apiClient;
            if (client != null) {
                client.execute(new ClientCallback(client, this));
            }
            // With no caller waiting, the fix is dropped here: lastLocation is not updated and
            // nothing is saved.
            if (pendingCallback != null) {
                SiteLocationManager.this.onLocationChanged(location);
            }
        }
    };

    public SiteLocationManager() {
        super();
        // Shared by one-shot and continuous requests: a 60000 ms interval, updates no closer than
        // 10000 ms, and only after a move of 500 m.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(60000L);
        locationRequest.setFastestInterval(10000L);
        locationRequest.setSmallestDisplacement(500.0F);
        this.locationRequest = locationRequest;
        // Only when geolocation is required does construction restore a saved fix and start the
        // client; otherwise the client is built on the first getApiClient call.
        if (AppConfig.getAppPrefs() != null && AppConfig.getAppPrefs().getBoolean("AppRequiresGeolocation", false)) {
            float latitude = -1.0F;
            float longitude = -1.0F;
            long time = -1L;
            SharedPreferences prefs = AppConfig.getAppPrefs();
            if (prefs != null) {
                latitude = prefs.getFloat("LastSavedLocationLatitude", -1.0F);
                longitude = prefs.getFloat("LastSavedLocationLongitude", -1.0F);
                time = prefs.getLong("LastSavedLocationTime", -1L);
            }
            // -1 marks a missing value, so the fix is restored only when all three keys were
            // saved; it carries the provider name passive.
            if (latitude != -1.0F && longitude != -1.0F && time != -1L) {
                this.lastLocation = new Location("passive");
                this.lastLocation.setLatitude(latitude);
                this.lastLocation.setLongitude(longitude);
                this.lastLocation.setTime(time);
            }
            // Starts connecting early so onConnected can serve a later requestLocation.
            this.getApiClient();
        }
    }

    // Builds the shared API client for the location service on first use and starts connecting it.
    public final ApiClient getApiClient() {
        // Static check, so every instance reuses the first client; connecting is asynchronous and
        // ends in onConnected or onConnectionFailed.
        if (apiClient == null) {
            Logger.info("connecting to Google APIs");
            Context context = KurogoApplication.instance;
            Set requiredScopes = new HashSet<>();
            Set allScopes = new HashSet<>();
            CompactMap viewSettings = new CompactMap<>();
            CompactMap apiOptions = new CompactMap<>();
            Object availabilityLock = ApiAvailability.lock;
            ApiAvailability availability = ApiAvailability.instance;
            SignInClientBuilder signInClientBuilder = SignInApis.clientBuilder;
            ArrayList connectionCallbacks = new ArrayList<>();
            ArrayList failedListeners = new ArrayList<>();
            Looper mainLooper = context.getMainLooper();
            String packageName = context.getPackageName();
            String className = context.getClass().getName();
            // This instance receives both the connection and the failure callbacks of the client.
            connectionCallbacks.add(this);
            failedListeners.add(this);
            ApiDescriptor apiLocationServices = LocationServices.locationApi;
            Checks.checkNotNull(apiLocationServices, "Api must not be null");
            // The location API, with no options, is the only API added, which satisfies the
            // checkArgument below.
            apiOptions.put(apiLocationServices, null);
            Objects.requireNonNull(apiLocationServices.clientBuilder);
            List implicitScopes = Collections.emptyList();
            allScopes.addAll(implicitScopes);
            requiredScopes.addAll(implicitScopes);
            Checks.checkArgument(!apiOptions.isEmpty(), "must call addApi() to add at least one API");
            SignInConfig defaultSignInConfig = SignInConfig.defaultConfig;
            ApiDescriptor<SignInConfig> signInApi = SignInApis.api;
            // Sign-in config comes from the options when the sign-in API was added, otherwise the
            // default config is used.
            SignInConfig signInConfig = apiOptions.containsKey(signInApi) ? (SignInConfig) apiOptions.getOrDefault(signInApi, null) : defaultSignInConfig;
            ClientConfig clientSettings = new ClientConfig(null, requiredScopes, viewSettings, packageName, className, signInConfig);
            Map optionalApiSettings = clientSettings.optionalApiSettings;
            CompactMap optionalApis = new CompactMap<>();
            CompactMap clients = new CompactMap<>();
            ArrayList apiCallbacks = new ArrayList<>();
            Iterator iterator = apiOptions.keySet().iterator();
            // Builds one client per added API, keyed by its client key; an API counts as optional
            // when the client settings hold an entry for it.
            while (iterator.hasNext()) {
                ApiDescriptor api = (ApiDescriptor) iterator.next();
                Object options = apiOptions.getOrDefault(api, null);
                boolean optional;
                if (optionalApiSettings.get(api) != null) {
                    optional = true;
                } else {
                    optional = false;
                }
                optionalApis.put(api, optional);
                ApiConnectionCallbacks callbacks = new ApiConnectionCallbacks(api, optional);
                apiCallbacks.add(callbacks);
                Checks.checkState(api.clientBuilder != null,
                        "This API was constructed with a SimpleClientBuilder. Use getSimpleClientBuilder");
                ApiDescriptor.Client client = api.clientBuilder.buildClient(context, mainLooper, clientSettings, options, callbacks, callbacks);
                clients.put(api.getClientKey(), client);
                client.providesSignIn();
            }
            int signInMode = ApiClientImpl.selectSignInMode(clients.values(), true);
            ApiClientImpl builtClient = new ApiClientImpl(context, new ReentrantLock(), mainLooper, clientSettings, availability,
                    signInClientBuilder, optionalApis, connectionCallbacks, failedListeners, clients, -1, signInMode, apiCallbacks);
            Set<ApiClient> activeClients = ApiClient.allClients;
            // allClients is shared across clients, so it is changed only while holding its own
            // lock.
            synchronized (activeClients) {
                activeClients.add(builtClient);
            }

            SiteLocationManager.apiClient = builtClient;
            // connect returns before the connection is made, so isConnected can still be false
            // right after this.
            SiteLocationManager.apiClient.connect();
        }
        return apiClient;
    }

    /**
     * Returns null when geolocation isn't required or no fix is known; otherwise the two
     * coordinate parameters built from lastLocation.
     */
    public final HashMap<String, List<String>> getSiteLocationParams() {
        if (AppConfig.getAppPrefs() == null || !AppConfig.getAppPrefs().getBoolean("AppRequiresGeolocation", false)) {
            return null;
        }

        return lastLocation == null ? null : buildLocationParams(lastLocation);
    }

    /**
     * Each key maps to a one-element list holding the coordinate as text, e.g. latitude 40.5 and
     * longitude -74.25 give _renvitro_lat ["40.5"] and _renvitro_lon ["-74.25"]; a null location
     * puts "@" in both.
     */
    public static HashMap<String, List<String>> buildLocationParams(Location location) {
        HashMap<String, List<String>> locationParams = new HashMap<>();
        List< String > latitudes = new ArrayList<>();
        List< String > longitudes = new ArrayList<>();
        if(location!=null) {
            latitudes.add(String.valueOf(location.getLatitude()));
            longitudes.add(String.valueOf(location.getLongitude()));
        } else {
            latitudes.add("@");
            longitudes.add("@");
        }

        locationParams.put("_renvitro_lat", latitudes);
        locationParams.put("_renvitro_lon", longitudes);
        return locationParams;
    }
    /**
     * Throws SecurityException when location permission is missing; the caller is answered on this
     * thread when a fresh fix exists, otherwise later through onLocationChanged.
     */
    public final void requestLocation(Context context, LocationListener callback) throws SecurityException {
        Logger.info("request location");

        // With no fix in memory, falls back to the platform's last known location from the best
        // provider, which may be a disabled one since enabledOnly is false; the result can still
        // be null.
        if(lastLocation==null) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if(locationManager!=null) {
                String provider = locationManager.getBestProvider(new Criteria(), false);
                lastLocation = locationManager.getLastKnownLocation(provider);
            }
        }

        // A fix younger than five minutes is returned right away.
        if(lastLocation!=null && System.currentTimeMillis()-lastLocation.getTime()<300000) {
            // Example: a fix taken 240000 ms ago passes the check, one taken 360000 ms ago does
            // not.
            Logger.info("returning location to Splash");
            callback.onLocationChanged(lastLocation);
            return;
        }

        // Stored before asking for a fix so that onConnected or onLocationChanged can answer this
        // caller.
        pendingCallback = callback;

        Logger.info("Splash requesting location");
        // When connected, updates are requested through oneTimeListener now; otherwise connecting
        // leads to onConnected, which carries the request on.
        if (getApiClient().isConnected()) {
            Logger.info("connected client, fell thru to location update");
            LocationServices.fusedLocationApi.requestLocationUpdates(getApiClient(), locationRequest, oneTimeListener, Looper.getMainLooper());
        } else {
            getApiClient().connect();
        }
    }

    @Override
    public final void onConnected(Bundle bundle) {
        // The callback can arrive while the client reports it is not connected; then nothing is
        // done.
        if (!getApiClient().isConnected()) {
            return;
        }

        Logger.info("connected to Google APIs!");
        // Without fine location permission a waiting caller, if any, stays waiting.
        if (!PermissionManager.hasPermission(apiClient.context, "android.permission.ACCESS_FINE_LOCATION")) {
            Logger.warning("need location permission!");
            return;
        }

        try {
            // Only a waiting caller triggers work here; continuous updates are started separately
            // through startLocationUpdates.
            if (pendingCallback != null) {
                Logger.info("client connected, send location to Splash");
                Assertions fusedLocationApi = LocationServices.fusedLocationApi;
                Location lastLocation = fusedLocationApi.getLastLocation(apiClient);
                // Same age rule as requestLocation; a fix that passes is kept in memory but not
                // written to preferences.
                if(lastLocation!=null && System.currentTimeMillis()-lastLocation.getTime()<300000) {
                    this.lastLocation = lastLocation;
                    LocationListener pendingListener = pendingCallback;
                    pendingListener.onLocationChanged(this.lastLocation);
                    Logger.info("set location on site, resend hello");
                    pendingCallback = null;
                    return;
                }
                // pendingCallback stays set until the one fix this request asks for arrives.
                fusedLocationApi.requestLocationUpdates(getApiClient(), locationRequest, oneTimeListener, Looper.getMainLooper());
                Logger.info("one time location request for Splash");
            }
        } catch (SecurityException exception) {
            Logger.warning("Location request without permission");
            Logger.warning(exception.getMessage());
        }
    }
    @Override
    public final void onConnectionSuspended(int cause) {
        Logger.error("Google API connection suspended! Error code: "+cause);
    }
    public final boolean needsLocation() {
        // True only when continuous updates are not running and no fix is known.
        return !locationUpdating && lastLocation == null;
    }
    /**
     * True while continuous updates are running.
     */
    public final boolean isTracking() {
        return locationUpdating;
    }
    public final void startLocationUpdates() throws SecurityException {
        // Refuses when not connected, already updating or lacking permission; the logged value is
        // true for the first and third causes and false when updates already run.
        if (!getApiClient().isConnected() || locationUpdating || !PermissionManager.hasPermission(((ApiClientImpl) getApiClient()).context, "android.permission.ACCESS_FINE_LOCATION")) {
            Logger.error("continuous listener fail? " + !locationUpdating);
            return;
        }

        locationUpdating = true;
        // Registers this manager itself, so each fix reaches onLocationChanged and, with no caller
        // waiting, is saved and sent to the site.
        LocationServices.fusedLocationApi.requestLocationUpdates(getApiClient(), locationRequest, this, Looper.getMainLooper());
    }
    public final void stopLocationUpdates() {
        // The flag is cleared even when the client is absent or not connected.
        locationUpdating = false;
        if (!(SiteLocationManager.apiClient == null) && SiteLocationManager.apiClient.isConnected()) {
            Assertions fusedLocationApi = LocationServices.fusedLocationApi;
            ApiClientImpl client = SiteLocationManager.apiClient;
            Objects.requireNonNull(fusedLocationApi);
            // The same ClientCallback step oneTimeListener takes for itself, here with this
            // manager as the listener.
            client.execute(new ClientCallback(client, this));
        }
    }
    /**
     * Keeps the fix in memory even when null, but persists only a non-null fix when preferences
     * exist; coordinates are stored as floats, so a restored fix keeps about seven significant
     * digits, and apply writes in the background.
     */
    public final void saveLocation(Location location) {
        this.lastLocation = location;
        if (this.lastLocation != null && AppConfig.getAppPrefs() != null) {
            SharedPreferences.Editor editor = AppConfig.getAppPrefs().edit();
            editor.putFloat("LastSavedLocationLatitude", (float)this.lastLocation.getLatitude());
            editor.putFloat("LastSavedLocationLongitude", (float)this.lastLocation.getLongitude());
            editor.putLong("LastSavedLocationTime", this.lastLocation.getTime());
            editor.apply();
        }
    }
    @Override
    public final synchronized void onLocationChanged(Location location) {
        if(location==null) {
            Logger.error("location changed, client is not returning data");
            return;
        }

        Logger.info("location changed");
        this.lastLocation = location;

        // A waiting caller takes this fix instead of the site update, and such a fix is not
        // persisted.
        if(pendingCallback !=null) {
            LocationListener pendingListener = pendingCallback;
            pendingListener.onLocationChanged(location);
            pendingCallback = null;
            Logger.info("called update site location");
        } else {
            saveLocation(location);
            // Uses the singleton's params, which are null when geolocation isn't required; the
            // request is then built without them.
            HashMap<String, List<String>> params = SiteLocationManager.getInstance().getSiteLocationParams();
            BaseRequest request = new LocateSiteRequest();
            if(params!=null) {
                request.setParameters(params);
            }
            // A new LocateSiteTask is skipped while a request to the same endpoint URL is still in
            // flight.
            if(!BaseRequest.inFlightUrls.contains(request.getEndpointUrl())) {
                (new LocateSiteTask(KurogoApplication.instance.currentActivity, params, true)).execute(new Void[0]);
            }
            Logger.info("not a one time -> received location fix!");
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionStatus connectionResult) {
        Logger.warning(" Google API connection failed!");
        // Does nothing without a current activity or while a dialog from an earlier failure is
        // still showing.
        if (KurogoApplication.instance.currentActivity != null && !SiteLocationManager.dialogShowing) {
            if (connectionResult.hasResolution()) {
                try {
                    // Set before launching the resolution so another failure meanwhile opens
                    // nothing.
                    SiteLocationManager.dialogShowing = true;
                    FragmentActivity activity = KurogoApplication.instance.currentActivity;
                    if (connectionResult.hasResolution()) {
                        activity.startIntentSenderForResult(connectionResult.resolution.getIntentSender(), 9, null, 0, 0, 0);
                    }
                    return;
                } catch (IntentSender.SendIntentException exception) {
                    Logger.error("API client error getting location for site " + exception.getMessage());
                    return;
                }
            }

            // No resolution is available: the availability error dialog for the error code is
            // shown, and its listeners clear dialogShowing when it is cancelled or dismissed.
            Logger.error("API client error getting location for site " + connectionResult.errorMessage);
            if (KurogoApplication.instance.currentActivity != null) {
                int errorCode = connectionResult.errorCode;
                Object availabilityLock = ApiAvailability.lock;
                Dialog errorDialog = ApiAvailability.instance.getErrorDialog(KurogoApplication.instance.currentActivity, errorCode);
                errorDialog.setOnCancelListener(SiteLocationManager.cancelListener);
                errorDialog.setOnDismissListener(dismissListener);
                Dialog dialog = errorDialog;
                Activity activity = KurogoApplication.instance.currentActivity;
                if (activity != null) {
                    // Dialog handling runs on the activity's UI thread.
                    activity.runOnUiThread(new DismissDialogRunnable(dialog));
                }

                SiteLocationManager.dialogShowing = true;
            }
        }
    }
    /**
     * Creates the process-wide instance on first call; that first call may also start the client
     * through the constructor.
     */
    public static SiteLocationManager getInstance() {
        if (SiteLocationManager.instance == null) {
            Logger.info("starting site location listener");
            SiteLocationManager.instance = new SiteLocationManager();
        }
        return SiteLocationManager.instance;
    }
    static {
        // Both listeners clear dialogShowing so the next connection failure can show its UI again.
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                dialog.cancel();
                dialogShowing = false;
            }
        };
        dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                ViewUtils.dismissDialog(dialog);
                dialogShowing = false;
            }
        };
    }
}
