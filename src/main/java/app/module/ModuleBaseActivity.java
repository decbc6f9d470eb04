/*
 * Base activity for module screens. It follows connectivity and drives the offline UI, and it
 * forwards lifecycle events to shared application services. onCreate passes its
 * ConnectivityCallback to appHelper and onDestroy passes the same object back, so the callback's
 * life matches the activity's. When the connection returns, the callback posts an ActivityTask;
 * when it drops, it posts NetworkAlertRunnable. Static helpers show or hide the bottom offline
 * banner and raise the no-connection launch dialog, always on the current live ModuleActivity's UI
 * thread. Activity and permission results are forwarded, onResume may start a location check, and
 * onStart notifies registered plugin services.
 */
package app.module;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.Observable;

import edu.kean.keanmobile.R;

import app.auth.HelloRequest;
import app.browser.BaseWebFragment;
import app.browser.KgoFragment;
import app.config.AppConfig;
import app.config.PluginRegistry;
import app.content.Modo4InteropKt;
import app.content.VersionCheckHelper;
import app.dependencies.EntryPointDependencies;
import app.functions.ThunkFunction;
import app.renvitro.RenviTroImpl;
import app.zallerex.CancelClickListener;
import app.zallerex.PermissionManager;
import app.zallerex.WirelessSettingsClickListener;
import app.site.SiteLocationManager;
import app.urls.AppLinks;
import base.BaseActivity;
import checks.Assertions;
import logging.Logger;
import network.NetworkMonitor;
import plugin.result.PluginEntry;
import plugin.result.PluginService;
import util.ViewUtils;
import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;
import welbemex.kurogo.views.BottomBarLoader;

import java.util.Objects;

public class ModuleBaseActivity extends BaseActivity {
    public static final String TAG;
    public final EntryPointDependencies connectivityMonitor;
    /**
     * A single instance per activity. The same object must reach appHelper in onCreate and
     * onDestroy.
     */
    public ConnectivityCallback connectivityObserver = new ConnectivityCallback();

    /**
     * The int is a string resource id. The toast uses the application as its context and is posted
     * on the current activity's UI thread, so it can be called from background callbacks.
     */
    public static void showToastErrorFromCallback(final int i) {
        KurogoApplication.instance.currentActivity.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                Toast.makeText(KurogoApplication.instance, i, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void hideNetworkAlert() {
        // Does nothing when there is no live ModuleActivity, see getCurrentModuleActivity.
        Activity currentModuleActivity = getCurrentModuleActivity();
        if (currentModuleActivity != null) {
            currentModuleActivity.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    BottomBarLoader bottomBarLoader = KurogoApplication.instance.bottomBarLoader;
                    // 0 is View.VISIBLE, so an absent or already hidden banner is left alone. A
                    // visible one is reset to Loading mode before it is hidden, so the next time
                    // it appears it does not still show Offline.
                    if (bottomBarLoader == null || bottomBarLoader.getVisibility() != 0) {
                        return;
                    }
                    bottomBarLoader.setIndicatorMode(BottomBarLoader.IndicatorMode.Loading);
                    bottomBarLoader.setVisibility(View.GONE);
                }
            });
        }
    }

    public static void showNetworkAlert() {
        Activity currentModuleActivity = getCurrentModuleActivity();
        if (currentModuleActivity != null) {
            currentModuleActivity.runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    BottomBarLoader bottomBarLoader = KurogoApplication.instance.bottomBarLoader;
                    // Acts only when the banner exists and is not yet visible. Calling it
                    // repeatedly during one outage has no further effect.
                    if (bottomBarLoader == null || bottomBarLoader.getVisibility() == 0) {
                        return;
                    }
                    bottomBarLoader.setIndicatorMode(BottomBarLoader.IndicatorMode.Offline);
                    bottomBarLoader.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    static {
        TAG = "u";
    }

    public ModuleBaseActivity() {
        // Holds the dependency container from AppLinks for the application. onResume takes its
        // login store from it.
        this.connectivityMonitor = AppLinks.INSTANCE.getOrCreateCache(KurogoApplication.instance);
    }

    @Override // android.app.Activity
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Every activity result is forwarded, including request 21 from the credential
        // confirmation.
        KurogoApplication.instance.errorCallbacks.emit(new app.module.ActivityResultEventPayload(i, i2, intent));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setStatusBarColor(Color.BLACK);
        // Starts connectivity callbacks for this activity; the matching call with the same
        // observer is in onDestroy.
        KurogoApplication.instance.appHelper.c(this.connectivityObserver);
    }

    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        KurogoApplication.instance.appHelper.q(this.connectivityObserver);
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        Logger.log("permission result in SUPER!!!");
        // Only the request code and grant results reach PermissionManager. The permission names
        // are not passed.
        PermissionManager.onRequestPermissionsResult(i, iArr);
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        // The check runs only when all of these hold: the AppRequiresGeolocation preference is
        // true, the location manager does not report needsLocation, fine location is granted, and
        // no hello request is running. NetworkStateCallback then stops location updates on true
        // and starts them on false.
        if (AppConfig.getAppPrefs() != null && AppConfig.getAppPrefs().getBoolean("AppRequiresGeolocation", false) && !SiteLocationManager.getInstance().needsLocation() && PermissionManager.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION") && !HelloRequest.helloRunning) {
            VersionCheckHelper loginStore = this.connectivityMonitor.getLoginStore();
            NetworkStateCallback networkStateCallback = NetworkStateCallback.INSTANCE;
            Assertions.checkNotNullParameter(loginStore, "<this>");
            Modo4InteropKt.isModo4Interop(loginStore, this, null, networkStateCallback);
        }
    }

    @Override // android.app.Activity
    public final void onStart() {
        try {
            super.onStart();
            // Nothing below runs when no plugins are registered.
            if (PluginRegistry.pluginSet.size() > 0) {
                if (this instanceof ModuleActivity) {
                    BaseWebFragment currentFragment = ((ModuleActivity) this).getCurrentFragment();
                    if (currentFragment instanceof KgoFragment) {
                        KgoFragment kgoFragment = (KgoFragment) currentFragment;
                        if (kgoFragment.originalUrl != null) {
                            String originalUrl = kgoFragment.originalUrl;
                            // The URL is rebuilt from a KgoFragment's original URL. This throws
                            // when AppLinks is uninitialised, which happens before any plugin is
                            // notified.
                            ThunkFunction appUrl = AppLinks.appUrl;
                            boolean z = appUrl != null && AppLinks.baseUrl != null;
                            if (!z) {
                                throw new Exception("RenviTroCreator.init() must be called before calling create()");
                            }
                            RenviTroImpl renviTroImpl = null;
                            if (originalUrl != null) {
                                if (appUrl == null) {
                                    Assertions.throwUninitializedProperty("getAppUrl");
                                    throw null;
                                }
                                ThunkFunction baseUrl = AppLinks.baseUrl;
                                if (baseUrl == null) {
                                    Assertions.throwUninitializedProperty("getBaseUrl");
                                    throw null;
                                }
                                ThunkFunction applicationId = AppLinks.applicationId;
                                if (applicationId == null) {
                                    Assertions.throwUninitializedProperty("getApplicationId");
                                    throw null;
                                }
                                renviTroImpl = new RenviTroImpl(originalUrl, appUrl, baseUrl, applicationId);
                            }
                            if (renviTroImpl != null) {
                                renviTroImpl.getRawQuery();
                            }
                        }
                    }
                }
                // Called on every onStart, not only the first. Entries with no service are
                // skipped.
                for (PluginEntry pluginEntry : PluginRegistry.pluginSet) {
                    Service service = pluginEntry.service;
                    if (service != null) {
                        ((PluginService) service).onAppLaunched();
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class ConnectivityCallback extends Observable.OnPropertyChangedCallback {
        @Override // androidx.databinding.Observable.OnPropertyChangedCallback
        public final void onPropertyChanged(Observable observable, int i) {
            // Only property id 5 is handled; changes to any other property are ignored.
            if (i != 5) {
                return;
            }
            if (((NetworkMonitor) observable).isNetworkConnected()) {
                Logger.log("Network connection has been restored. Hiding bottom banner and reloading page.");
                ModuleActivity currentModuleActivity = ModuleBaseActivity.getCurrentModuleActivity();
                if (currentModuleActivity != null) {
                    // On reconnect, an ActivityTask of kind 0 hides the banner and reloads or
                    // restores the page.
                    currentModuleActivity.runOnUiThread(new ActivityTask(currentModuleActivity, 0));
                }
                return;
            }
            Logger.log("Network connection has been lost. Showing bottom banner.");
            Activity currentModuleActivity2 = ModuleBaseActivity.getCurrentModuleActivity();
            if (currentModuleActivity2 != null) {
                // On loss, the shared NetworkAlertRunnable decides between the launch dialog and
                // the banner.
                currentModuleActivity2.runOnUiThread(NetworkAlertRunnable.INSTANCE);
            }
        }
    }

    /**
     * Returns null when there is no current activity, when it is finishing, or when it is not a
     * ModuleActivity. Callers then skip their UI work.
     */
    public static ModuleActivity getCurrentModuleActivity() {
        Activity activity = KurogoApplication.instance.currentActivity;
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (activity instanceof ModuleActivity) {
            return (ModuleActivity) activity;
        }
        return null;
    }

    public static void networkErrorAtLaunch(final ModuleActivity currentModuleActivity) {
        Dialog dialog = KurogoApplication.instance.appCompatDelegate;
        // At most one no-connection dialog is shown: if the stored one is still showing, this
        // returns at once.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        if (currentModuleActivity == null) {
            return;
        }
        final KurogoApplication kurogoApplication = KurogoApplication.instance;
        AlertDialog.Builder builder = new AlertDialog.Builder(currentModuleActivity);
        builder.setTitle(R.string.error_not_connected);
        // Not cancelable, so the user must choose either settings or cancel.
        builder.setCancelable(false);
        builder.setMessage(R.string.error_not_connected_detail);
        builder.setPositiveButton(R.string.common_settings, new WirelessSettingsClickListener(currentModuleActivity));
        builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(currentModuleActivity));
        AlertDialog alertDialog = builder.create();
        Objects.requireNonNull(kurogoApplication);
        // The dialog is stored in the shared slot so that a later reconnect, through ActivityTask
        // kind 0, can find and dismiss it.
        kurogoApplication.appCompatDelegate = alertDialog;
        ViewUtils.showDialog(KurogoApplication.instance.appCompatDelegate);
    }
}
