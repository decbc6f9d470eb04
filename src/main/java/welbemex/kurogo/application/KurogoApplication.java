/*
 * Sets up the app process at startup and relays activity lifecycle events. onCreate reads manifest
 * meta-data, builds the dependency graph, stores installation and session ids, optionally starts
 * Parse and Firebase, finds plugin activities and services declared in the manifest, runs a
 * one-time preference migration and creates the site objects, in that order. As its own
 * ActivityLifecycleCallbacks it counts started activities, tracks the current BaseActivity and,
 * when the static listeners list is non-empty, posts one Activity*Runnable per event to the
 * main-thread handler. The static fields and getters depend on onCreate having set instance,
 * kurogoUrl and gcmSenderId.
 */
package welbemex.kurogo.application;

import attrs.ResourceAttrs;

import app.auth.ApiServiceFactory;
import app.auth.CacheChecker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import base.BaseActivity;

import checks.Preconditions;

import com.parse.Parse;

import kotlinx.coroutines.flow.FlowKt;
import common.FirebaseApp;
import common.FirebaseOptions;

import app.config.AppConfig;
import app.config.ConfigAction;
import app.config.DefaultValueAction;
import app.config.ErrorLogger;
import app.config.PluginRegistry;
import app.config.ValueSupplier;

import cookies.SessionCookies;

import app.dependencies.EntryPointDependencies;
import app.dependencies.EntryPointDependenciesImpl;

import app.events.EventDispatcher;
import app.events.LatestValueHolder;

import kotlinx.coroutines.flow.Flow;
import flow.FlowCollection;

import imageloader.ImageLoader;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import logging.Logger;

import welbemex.kurogo.views.BottomBarLoader;

import app.module.ActivityLifecycleMonitor;
import app.module.ActivityWebViewPauseResume;
import app.module.InitPauseCollector;
import app.module.InitResumeCollector;
import app.module.OrientationLocker;

import network.NetworkMonitor;

import plugin.ActivityPlugin;
import plugin.BoundPlugin;
import plugin.ServicePlugin;
import plugin.ServicePluginConnection;
import plugin.result.Startable;

import session.DialogDismissHolder;
import session.DialogHelper;
import session.InstallationInfo;
import session.SessionTracker;

import settings.SiteHolder;

import app.site.KurogoSite;
import app.site.SiteLocationManager;

import store.ConfigStore;

import app.urls.AppLinks;

public class KurogoApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Set at the start of onCreate; getMetaData and the static getters go through it, so they need
     * onCreate to have run.
     */
    @SuppressLint("StaticFieldLeak")
    public static KurogoApplication instance;
    /**
     * Bound to the main looper in the static block, so every posted lifecycle runnable runs on the
     * main thread.
     */
    public static final Handler mainHandler;
    /**
     * Iterated by each Activity*Runnable; the lifecycle callbacks post a runnable only while this
     * list has at least one entry.
     */
    public static final ArrayList<LifecycleListener> listeners;
    /**
     * Filled lazily by getUserAgent and then reused for the life of the process.
     */
    public static String userAgent;
    public static boolean initialized;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped; when it falls to zero or
     * below, location updates stop.
     */
    public static int startedActivityCount;
    public AlertDialog appCompatDelegate;
    /**
     * The most recently resumed BaseActivity; other activity types leave it unchanged, and
     * onTerminate clears it.
     */
    public BaseActivity currentActivity;
    public FirebaseApp firebaseApp;
    /**
     * Created in onCreate; isReady reads it.
     */
    public NetworkMonitor appHelper;

    /**
     * Read from the "KurogoURL" manifest meta-data in onCreate; getKurogoUrl falls back to a fresh
     * meta-data read when this is empty.
     */
    public static String kurogoUrl;
    /**
     * Read from the "GCMSenderId" meta-data; Firebase starts only when this is non-blank.
     */
    public static String gcmSenderId;
    public InstallationInfo installationInfo;

    /**
     * Assigned as the last step of onCreate.
     */
    public SiteHolder site;
    /**
     * Taken from the dependency graph and registered as lifecycle callbacks before this class
     * registers itself.
     */
    public ActivityLifecycleMonitor sessionCallbacks;

    public BottomBarLoader bottomBarLoader;

    public EntryPointDependencies appComponent;

    public ConfigStore configStore;
    public EventDispatcher initListeners = new EventDispatcher<>();
    public EventDispatcher errorCallbacks = new EventDispatcher<>();

    /**
     * The constructor runs before onCreate, so configStore exists before any startup step uses it.
     */
    public KurogoApplication() {
        LatestValueHolder<Map<String, String>> configValues = new LatestValueHolder<>();
        configStore = new ConfigStore(configValues);
    }

    /**
     * Returns false when there is no connectivity service or no active network; otherwise it
     * returns that network's isConnected state.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean result = false;
        if (cm != null) {

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                result = activeNetwork.isConnected();
            }
        }

        return result;
    }

    static {
        mainHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<>();
        initialized = false;
    }

    /**
     * The first call creates a WebView only to read its default user-agent string and caches it in
     * the static field; later calls return the cached value.
     */
    public final String getUserAgent() {
        if (userAgent == null) {
                WebView webview = new WebView(this);
            return userAgent = webview.getSettings().getUserAgentString();
        }
        return userAgent;
    }



    /**
     * Returns null when the package lookup fails, when the app has no meta-data bundle, or when
     * the key is absent or not a string.
     */
    public final String getMetaData(String key) {
        Bundle metaData = null;
        try {
            metaData = instance.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        }catch (PackageManager.NameNotFoundException e) {

        }
        if (metaData != null) {

            return metaData.getString(key);
        } else {
            return null;
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle2) {
        if (listeners.size() > 0) {
            // Posting instead of calling directly means listeners run after this callback returns,
            // on the main thread.
            mainHandler.post(new ActivityCreatedRunnable(activity, bundle2));
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (listeners.size() > 0) {
            mainHandler.post(new ActivityDestroyedRunnable(activity));
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (listeners.size() > 0) {
            mainHandler.post(new ActivityPausedRunnable( activity));
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Only a BaseActivity becomes currentActivity; any other resumed activity is logged and
        // the previous value is kept.
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivityActivity = (BaseActivity) activity;
            if (baseActivityActivity != null) {
                    this.currentActivity = baseActivityActivity;
            }
        } else {
            Logger.debug("Failed to set current activity, current activity is not an instance of AppCompatActivity.");
        }
        if (listeners.size() > 0) {
            mainHandler.post(new ActivityResumedRunnable( activity));
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (listeners.size() > 0) {
            mainHandler.post(new ActivitySaveStateRunnable( activity, bundle));
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        startedActivityCount++;
        if (listeners.size() > 0) {
            mainHandler.post(new ActivityStartedRunnable( activity));
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // The decrement comes before the test, so for two started activities the first stop leaves
        // 1 and the second reaches 0 and stops location updates.
        if (--startedActivityCount <= 0) {
            SiteLocationManager.getInstance().stopLocationUpdates();
            Logger.info("stopping geo service, app is in the background");
        }
        if (listeners.size() > 0) {
            mainHandler.post(new ActivityStoppedRunnable( activity));
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
            // Set first because later steps (plugin loading, the migration, getKurogoUrl) reach
            // the application through this static field.
            instance = this;

        // Session cookies are cleared at every process start, while holding the lock on the shared
        // cookie holder.
        synchronized (SessionCookies.instance) {
            SessionCookies.instance.getCookieManager().removeSessionCookie();
        }
        Bundle metaData = null;
        // If the lookup fails the bundle stays null, so kurogoUrl, gcmSenderId and the three Parse
        // values all stay null.
        try {
            metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }

        String ParseServerUrl = null;
        String ParseApplicationId = null;
        String ParseClientKey = null;
        if (metaData != null) {
            kurogoUrl = metaData.getString("KurogoURL");
            gcmSenderId = metaData.getString("GCMSenderId");
            metaData.getString("NativeAppSlug");
            metaData.getString("AppVersionName");
            ParseApplicationId = metaData.getString("ParseApplicationId");
            ParseClientKey = metaData.getString("ParseClientKey");
            ParseServerUrl = metaData.getString("ParseServerUrl");
        }

        ValueSupplier appUrlSource = ValueSupplier.appUrlSource;
        DefaultValueAction baseUrlSource = DefaultValueAction.instance;
        ValueSupplier appIdSource = ValueSupplier.appIdSource;
        // These suppliers are assigned, and the user agent read, before the dependency graph starts
        // its first requests: its first hello needs them, and without a hello reply the first launch
        // would never leave the launcher.
        AppLinks.appUrl = appUrlSource;
        AppLinks.baseUrl = baseUrlSource;
        AppLinks.applicationId = appIdSource;
        // Reading it here fills the static userAgent cache before the dependency graph is built.
        getUserAgent();

        // The cast requires the cached graph to be an EntryPointDependenciesImpl; any other type
        // throws ClassCastException and aborts startup.
        EntryPointDependenciesImpl appComponent = (EntryPointDependenciesImpl) AppLinks.INSTANCE.getOrCreateCache(this);
        this.appComponent = appComponent;

        this.sessionCallbacks = appComponent.getActivityLifecycleMonitor();
        this.installationInfo = appComponent.getInstallationInfo();
        // A new random id is written only when none is stored, so the installation id persists
        // across launches; apply writes it in the background.
        String fullId = this.installationInfo.store.getPrefs().getString("installation_id", null);
        if (fullId == null) {
            String installationId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = this.installationInfo.store.getPrefs().edit();
            if (installationId != null) {
                editor.putString("installation_id", installationId);
            } else {
                editor.remove("installation_id");
            }
            editor.apply();
        }

        String sessionId = this.installationInfo.store.getPrefs().getString("session_id", null);
        // A session id is generated only when preferences hold none, and is stored through
        // setSessionId.
        if (sessionId == null) {
            String sessionIdRandom = UUID.randomUUID().toString();
            this.installationInfo.setSessionId(sessionIdRandom);
        }

        DialogHelper dialogHelper = (DialogHelper) ResourceAttrs.dialogHelperRef.get();

        // Parse starts only when the application id and server URL are non-blank and the client
        // key is non-null; a blank client key is still accepted.
        if (ParseApplicationId != null && !ParseApplicationId.trim().isEmpty()) {
            if (ParseClientKey != null && ParseServerUrl != null && !ParseServerUrl.trim().isEmpty()) {
                Parse.Configuration configuration = (new Parse.Configuration.Builder(this))
                        .applicationId(ParseApplicationId)
                        .clientKey(ParseClientKey)
                        .server(ParseServerUrl)
                        .build();

                Parse.initialize(configuration);
                ConfigAction key = new ConfigAction(this, 0);


                DialogDismissHolder dialogDismiss = new DialogDismissHolder(this, key, dialogHelper);
                // DialogDismissHolder is planted as a logging tree; the cached tree array is
                // rebuilt inside the lock so it matches the list after the add.
                if (dialogDismiss == Logger.rootTree) {
                    throw new IllegalArgumentException("Cannot plant Timber into itself.");
                }
                // Add the tree and refresh the cached array of trees.
                ArrayList trees = Logger.trees;
                synchronized (trees) {
                    trees.add(dialogDismiss);
                    Logger.treeArray = (Logger.Tree[]) trees.toArray(new Logger.Tree[trees.size()]);
                }

            }
        }

        // Created here, after the dependency graph, because isReady reads it.
        this.appHelper = new NetworkMonitor(this);
        // sessionCallbacks is registered before OrientationLocker and ActivityWebViewPauseResume
        // are built on it.
        this.registerActivityLifecycleCallbacks(this.sessionCallbacks);

        new OrientationLocker(this.sessionCallbacks);
        ActivityWebViewPauseResume webViewPauseResume = new ActivityWebViewPauseResume(this.sessionCallbacks);

        // Two collectors are launched in the pause/resume scope: one for the monitor's resume flow
        // and one for its stop flow.
        Flow resumeFlow = webViewPauseResume.activityLifecycleMonitor.resumeFlow;
        InitResumeCollector resumeCollector = new InitResumeCollector(webViewPauseResume, null);
        FlowKt.launchIn(new FlowCollection(resumeFlow, resumeCollector), webViewPauseResume.scope);
        Flow stopFlow =  webViewPauseResume.activityLifecycleMonitor.stopFlow;
        InitPauseCollector pauseCollector = new InitPauseCollector(webViewPauseResume, null);
        FlowKt.launchIn(new FlowCollection(stopFlow, pauseCollector), webViewPauseResume.scope);


        ResourceAttrs.errorLogger = ErrorLogger.instance;




        // configure runs before this class registers itself, so Android calls sessionCallbacks
        // before this class for each lifecycle event.
        this.appComponent.configure();

        this.registerActivityLifecycleCallbacks(this);




        Logger.debug("Loading plugins...");

        HashMap<String, ActivityPlugin> pluginsByName = PluginRegistry.pluginsByName;

        Context context = instance;
        PackageInfo packageMgrInfo;
        try {
            // One lookup returns activities, services and their meta-data together for the plugin
            // scan.
            packageMgrInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e.getMessage());
            packageMgrInfo = null;
        }

        if (packageMgrInfo != null) {

            // Activities with com.welbemex.PluginName meta-data become ActivityPlugins keyed by
            // that name, so a later duplicate name replaces an earlier one. A class that cannot be
            // loaded is logged and skipped.
            for (ActivityInfo activityInfo : packageMgrInfo.activities) {
                ActivityPlugin activityPluginInstance = null;
                Bundle metaData3 = activityInfo.metaData;
                if (metaData3 == null) {

                } else {
                    String name = metaData3.getString("com.welbemex.PluginName");
                    if (name == null) {

                    } else {
                        // Reading with get and toString keeps a numeric manifest value, so a
                        // version written as 2 becomes "2" rather than null.
                        Object pluginVersionValue = activityInfo.metaData.get("com.welbemex.PluginVersion");
                        String pluginVersion = pluginVersionValue != null ? pluginVersionValue.toString() : null;
                        try {
                            activityPluginInstance = new ActivityPlugin(name, pluginVersion, (Class) Class.forName(activityInfo.name));
                        } catch (ClassNotFoundException e) {

                            Logger.warning("Could not initialize plugin for component: " + activityInfo.name );
                        }
                    }

                    if (activityPluginInstance != null) {
                        ActivityPlugin plugin = activityPluginInstance;
                        pluginsByName.put(plugin.name, plugin);
                        Logger.debug("Plugin mgr: Plugin activity: " + plugin.name + " " + plugin.pluginClass.getName());
                    }
                }
            }

            ServiceInfo[] serviceInfo = packageMgrInfo.services;
            if (serviceInfo != null) {
                for (ServiceInfo serviceInfo2 : serviceInfo) {
                    ServicePlugin servicePluginInstance = null;
                    Bundle metaData3 = serviceInfo2.metaData;
                    if (metaData3 == null) {

                    } else {
                        String name = metaData3.getString("com.welbemex.PluginName");
                        if (name == null) {

                        } else {
                            String pluginVersion = serviceInfo2.metaData.getString("com.welbemex.PluginVersion");
                            try {
                                servicePluginInstance = new ServicePlugin(name, pluginVersion, Class.forName(serviceInfo2.name).asSubclass(Service.class));
                            } catch (ClassNotFoundException e) {
                                Logger.warning("Could not initialize plugin for component: " + serviceInfo2.name );
                            }
                        }
                    }

                    // This is false when no plugin was built for the service, so services without
                    // plugin meta-data or with an unloadable class are skipped.
                    if (servicePluginInstance instanceof ServicePlugin) {
                        ServicePlugin servicePlugin = servicePluginInstance;
                        // A connection is created only if the plugin has none yet, and the binding
                        // uses that connection.
                        if (servicePlugin.connection == null) {
                            servicePlugin.connection = new ServicePluginConnection(servicePlugin);
                        }

                        Intent intent = new Intent(context, servicePlugin.pluginClass);
                        // BIND_AUTO_CREATE makes Android create the service if it is not already
                        // running.
                        context.bindService(intent, servicePlugin.connection, Context.BIND_AUTO_CREATE);
                        // Only BoundPlugin subclasses join pluginSet, but every service plugin is
                        // added to pendingPlugins under its simple class name, so two plugins with
                        // the same simple name keep only the later one.
                        if (BoundPlugin.class.isAssignableFrom(servicePlugin.pluginClass)) {
                            PluginRegistry.pluginSet.add(servicePlugin);
                        }

                        PluginRegistry.pendingPlugins.put(servicePlugin.pluginClass.getSimpleName(), servicePlugin);
                        Logger.debug("Plugin svc: " + servicePlugin.name + " " + servicePlugin.pluginClass.getName());
                    }
                }
            }

            // Every meta-data entry whose key contains SYNC_START_CLASS names a class to create and start now.
            try {
                // 128 is the value of PackageManager.GET_META_DATA.
                Bundle metaData2 = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
                if (metaData2 != null) {
                        for (String syncStartKey : metaData2.keySet()) {
                            if (syncStartKey.contains("SYNC_START_CLASS")) {
                                String startPlugin = metaData2.getString(syncStartKey);
                                Logger.debug("Found entry for SyncStartPlugin: " + startPlugin);
                                if (startPlugin != null) {
                                    Class plugConnect = Class.forName(startPlugin);
                                    // The first public constructor is called with no arguments. A
                                    // missing class, a constructor that needs arguments, a failed
                                    // cast or an error inside start reaches the Throwable handler,
                                    // and no further keys are processed.
                                    Startable startable = (Startable) plugConnect.getConstructors()[0].newInstance();
                                    Logger.debug("Created SyncStartPlugin: " + startable);
                                    Startable start = startable;
                                    start.start();
                                    Logger.debug("Starting SyncStartPlugin is complete: " + start);

                                }

                            }
                        }
                }
            } catch (Throwable e) {

                Logger.error(e, "Error creating SyncStartPlugin");
            }


        }

        Logger.debug("Finished loading plugins");
        // WebView remote debugging is turned off for every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(false);


        Logger.debug("Checking if legacy preference migrations need to run.");

        // The flag is saved even when there was nothing to copy, so the migration runs at most
        // once per install.
        if (!AppConfig.loadGlobalBoolean("RanLegacyPreferenceMigrations")) {
            Logger.debug("Legacy preference migrations have not run yet, running now.");

                String appPackageName = AppConfig.getAppPackage();
                String sharedPreferencesName = appPackageName + ".AppPrefs";

                SharedPreferences mApp = instance.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
                // Only LastRootServer is copied from the old package-named preferences file into
                // the app preferences.
                if(mApp != null && mApp.contains("LastRootServer") ){

                    Logger.debug("Migrating 'LastRootServer' (" + mApp.getString("LastRootServer", null) + ") to new app preferences.");
                    AppConfig.saveAppString("LastRootServer", mApp.getString("LastRootServer", null));
                }
            AppConfig.saveGlobalBoolean("RanLegacyPreferenceMigrations", true);

        }

        try {
            // A saved root server takes precedence over the manifest URL; a malformed URL is
            // printed and startup continues without a site.
            if (AppConfig.getRootServer() != null) {
                new KurogoSite(AppConfig.getRootServer());
            } else {
                new KurogoSite(KurogoApplication.getKurogoUrl());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();

        }
        // Firebase starts only when the sender ID is non-blank; a null or whitespace-only value is
        // logged and skipped.
        if(gcmSenderId== null || gcmSenderId.trim().isEmpty() ){
            Logger.debug("Could not start Firebase because GCM Sender ID was null or empty.");
        }else{
            Preconditions.checkNotNull(gcmSenderId, "ApplicationId must be set.");
            FirebaseOptions options = new FirebaseOptions(gcmSenderId, null, null, null, null, null, null);
            FirebaseApp.initializeApp(this, options, AppConfig.getAppName());
            String boundedName = AppConfig.getAppName();
            FirebaseApp mFirebase;
            // The app is looked up under the trimmed app name while holding FirebaseApp.lock. If
            // it is missing, an IllegalStateException that lists the registered names ends
            // onCreate.
            synchronized (FirebaseApp.lock) {
                mFirebase = (FirebaseApp) FirebaseApp.instances.getOrDefault(boundedName.trim(), null);
                if (mFirebase == null) {
                    List<String> availableAppNames = FirebaseApp.getAppNames();
                    String availableAppNamesSuffix = availableAppNames.isEmpty() ? "" : "Available app names: " + TextUtils.join(", ", availableAppNames);
                    throw new IllegalStateException(String.format("FirebaseApp with name %s doesn't exist. %s", boundedName, availableAppNamesSuffix));
                }
            }
            this.firebaseApp = mFirebase;
        }
        try{
            // Any failure while building the image loader is logged and startup continues without
            // it.
            ImageLoader.setSingletonInstance(new ApiServiceFactory().createApiService());

        }catch (Exception e){
            Logger.debug("Exception calling Picasso.setSingletonInstance: "+e);

        }

        // Services start only after plugin loading, Firebase and the image loader have been set
        // up.
        this.appComponent.startServices();
        new SessionTracker(this.sessionCallbacks, this.installationInfo);

        // The SiteHolder is built from the global preferences as the final step.
        this.site = new SiteHolder(AppConfig.getGlobalPrefs(), new ConfigAction(this, 1));

        Logger.debug("end app create, site object set");

    }

    @Override
    public final void onTerminate() {
        super.onTerminate();

        // The cache check runs before currentActivity is cleared and location updates stop.
        CacheChecker.checkCache(this, null);
            this.currentActivity = null;

        SiteLocationManager.getInstance().stopLocationUpdates();

    }

    public static String getAppNameOrUrl() {
        // Returns the trimmed static value when it is non-empty; otherwise it reads the meta-data
        // again and returns it untrimmed, for example " abc " stored gives "abc".
        String appNameOrUrl = TextUtils.isEmpty(gcmSenderId)
                ? KurogoApplication.instance.getMetaData("GCMSenderId")
                : gcmSenderId.trim();

        return appNameOrUrl;
    }

    public static String getKurogoUrl() {
        // Same fallback as getAppNameOrUrl: the trimmed static URL, or a fresh "KurogoURL"
        // meta-data read when the static value is null or empty.
        String appNameOrUrl = TextUtils.isEmpty(kurogoUrl)
                ? KurogoApplication.instance.getMetaData("KurogoURL")
                : kurogoUrl.trim();

        return appNameOrUrl;
    }
    /**
     * Reflects network state only, not the static initialized flag. appHelper is set in onCreate.
     */
    public final boolean isReady() {
        return this.appHelper.isNetworkConnected();
    }

    
    /**
     * Implemented by listeners in the static list; its methods take no arguments, so a listener
     * learns only which kind of event happened.
     */
    public interface LifecycleListener {

        void onCreated();

        void onStarted();

        void onResumed();

        void onPaused();

        void onStopped();

        void onDestroyed();

        void onSaveInstanceState();
    }
}
