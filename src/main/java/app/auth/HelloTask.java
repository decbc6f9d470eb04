/*
 * Runs the hello request on a background thread and, after success, restores cached site data and
 * fires the follow-up requests for site config, menus, navigation and device registration.
 * doInBackground sets HelloRequest.helloRunning before fetching and calls cancel(true) on a null,
 * skipped or rejected response. That sends Android to onCancelled instead of onPostExecute, so
 * onPostExecute runs only after handleHelloResponse returned true. activityRef and requestParams
 * are static, so the most recently constructed task decides which activity and parameters every
 * task reads.
 */
package app.auth;

import android.Manifest;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import app.errors.ApiError;
import app.browser.HelloLocationCheck;
import app.browser.SplashFragment2;
import base.BaseActivity;
import app.common.Strings;
import app.config.AppConfig;
import app.http.HttpResponse;
import app.zallerex.PermissionManager;
import logging.Logger;
import app.site.KurogoSite;
import app.site.SiteLocationManager;
import app.site.SiteTheme;
import kotlin.Unit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;

public final class HelloTask extends AsyncTask<Void, Void, Void> {
    /**
     * Each task owns its request; doInBackground sets the request's contextRef before handling,
     * which getContentFragment and the failure path need.
     */
    public HelloRequest helloRequest = new HelloRequest();
    public HttpResponse response;
    public static WeakReference<BaseActivity> activityRef;
    /**
     * The one-argument constructors leave this unchanged, so parameters set by an earlier task
     * still apply to later tasks.
     */
    public static Map<String, List<String>> requestParams = null;

    public HelloTask(final BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public HelloTask(final BaseActivity activity, final Map<String, List<String>> params) {
        requestParams = params;
        activityRef = new WeakReference<>(activity);
    }

    public HelloTask(final SplashFragment2 fragment) {
        // Registering the fragment as a DataListener lets HelloRequest pass parse errors on to it.
        KurogoSite.dataListeners.add(fragment);
        activityRef = new WeakReference<>((BaseActivity) fragment.getActivity());
    }

    @Override
    public final Void doInBackground(final Void... params) {
        Logger.info("hello task making request");
        final BaseActivity activity = activityRef.get();

        // cancel(true) does not leave this method, so the task returns here. A cancelled task
        // gets onCancelled instead of onPostExecute.
        if (activity == null || HelloRequest.helloRunning) {
            Logger.error("hello cancelled");
            this.cancel(true);
            return null;
        }

        // Set before the fetch so that a second task started while this one is fetching is refused
        // at the check above.
        HelloRequest.helloRunning = true;

        if (requestParams != null) {
            helloRequest.setParameters(requestParams);
        }
        helloRequest.contextRef = new WeakReference<>(activity);
        response = HttpClients.fetch(activity, helloRequest.getEndpointUrl());
        // A skipped response (none, or a gateway timeout) goes on to the failure handling below.
        if (AuthChecks.shouldSkipResponse(response)) {
            HelloRequest.helloRunning = false;
            this.cancel(true);
        }

        if (response == null) {
            Logger.error("hello cancelled");
            // The error is shown only once the application reports it is ready; helloErrored lets
            // other code see that hello never got a response.
            if (KurogoApplication.instance.isReady()) {
                ApiError.showError(activity);
            }
            HelloRequest.helloErrored = true;
            HelloRequest.helloRunning = false;

            this.cancel(true);
        } else {
            HelloRequest.helloErrored = false;
            if (!helloRequest.handleHelloResponse(response)) {
                HelloRequest.helloRunning = false;
                this.cancel(true);
            }
        }

        return null;
    }

    @Override
    public final void onPostExecute(final Void result) {
        super.onPostExecute(result);
        Logger.info("Hello Task Post Execute completing");
        if (response != null) {
            KurogoApplication.initialized = true;

            final ArrayList<KurogoSite.DataListener> dataListenerList = KurogoSite.dataListeners;

            // With legacy navigation, every cached hash, menu, unread count and messaging id that
            // is still null in memory is restored from storage. Each getter is called for its
            // effect on the matching static field, which is then checked and logged.
            if (AppConfig.isLegacyNavigation()) {
                Logger.info("Restoring site data from persistent storage");
                if (KurogoSite.deployHash == null) {
                    if (AppConfig.isLegacyNavigation() && KurogoSite.deployHash == null) {
                        // The deploy hash is kept in persistent storage under LastKnownDeployHash;
                        // a missing entry leaves deployHash null.
                        final String storedHash = KurogoSite.getStoredString("LastKnownDeployHash");
                        if (storedHash != null) {
                            KurogoSite.deployHash = storedHash;
                        }
                    }
                    if (KurogoSite.deployHash != null) {
                        Logger.info(Strings.newBuilder("Restored Deploy Hash to: ").append(KurogoSite.deployHash).toString());
                    }
                }
                if (KurogoSite.stateHash == null) {
                    KurogoSite.getStateHash();
                    if (KurogoSite.stateHash != null) {
                        Logger.info(Strings.newBuilder("Restored State Hash to: ").append(KurogoSite.stateHash).toString());
                    }
                }
                if (KurogoSite.siteConfigApiHash == null) {
                    KurogoSite.getSiteConfigApiHash();
                    KurogoSite.getTheme();
                    KurogoSite.getSiteHomeHasNavigation();
                    KurogoSite.getNavigationGroupLinks();
                    if (KurogoSite.siteConfigApiHash != null) {
                        Logger.info(Strings.newBuilder("Restored Site Config API Hash to: ").append(KurogoSite.siteConfigApiHash).toString());
                    }
                }
                if (KurogoSite.navigationMenu == null) {
                    KurogoSite.getNavigationMenu();
                    if ((null != KurogoSite.navigationMenuApiHash) && (null != KurogoSite.navigationMenu)) {
                        Logger.info(Strings.newBuilder("Restored Navigation Menu API Hash to: ").append(KurogoSite.navigationMenuApiHash).toString());
                    }
                }
                if (KurogoSite.userMenu == null) {
                    KurogoSite.getUserMenu();
                    if ((null != KurogoSite.userMenuApiHash) && (null != KurogoSite.userMenu)) {
                        Logger.info(Strings.newBuilder("Restored User Menu API Hash to: ").append(KurogoSite.userMenuApiHash).toString());
                    }
                }
                if (KurogoSite.unreadMessageCount == null) {
                    KurogoSite.getUnreadMessageCount();
                    if (KurogoSite.unreadMessageCount != null) {
                        Logger.info(Strings.newBuilder("Restored Unread Message Count to: ").append(KurogoSite.unreadMessageCount).toString());
                    }
                }
                if (KurogoSite.messagingModuleId == null) {
                    KurogoSite.getMessagingModuleId();
                    if (KurogoSite.messagingModuleId != null) {
                        Logger.info(Strings.newBuilder("Restored Messaging Module Id to: ").append(KurogoSite.messagingModuleId).toString());
                    }
                }
            } else {
                if (KurogoSite.siteTheme == null) {
                    KurogoSite.getTheme();
                }
                if (KurogoSite.siteHomeHasNavigation == null) {
                    KurogoSite.getSiteHomeHasNavigation();
                }
                if (KurogoSite.navigationGroupLinks == null) {
                    KurogoSite.getNavigationGroupLinks();
                }
            }

            // The activity is registered for menu and theme updates only if it implements the
            // listener interfaces, so that the requests sent below can reach it.
            final BaseActivity activity = activityRef.get();
            if (activity instanceof KurogoSite.MenuListener) {
                KurogoSite.addMenuListener((KurogoSite.MenuListener) activity);
            }
            if (activity instanceof SiteTheme.SiteThemeListener) {
                SiteTheme.registerListener((SiteTheme.SiteThemeListener) activity);
            }


            // Without legacy navigation, all four follow-up requests are sent each time.
            // requestParams apply to menu, site config and navigation but not to registration.
            // NavigationRequest drops a duplicate on its own through navigationPending.
            if (!AppConfig.isLegacyNavigation()) {
                BaseRequest siteConfigRequest = new SiteConfigRequest();
                BaseRequest menuRequest = new SiteMenuRequest();
                BaseRequest navigationRequest = new NavigationRequest();
                BaseRequest regRequest = new RegistrationRequest(KurogoApplication.instance, "register");

                if (requestParams != null) {
                    menuRequest.setParameters(requestParams);
                    siteConfigRequest.setParameters(requestParams);
                    navigationRequest.setParameters(requestParams);
                }

                menuRequest.sendRequest();
                siteConfigRequest.sendRequest();
                navigationRequest.sendRequest();
                regRequest.sendRequest();
                HelloRequest.helloRunning = false;
            } else {
                // With legacy navigation, only data still missing after the restore above is
                // requested, while registration is always sent.
                if (KurogoSite.getTheme() == null || KurogoSite.getSiteHomeHasNavigation() == null || KurogoSite.getNavigationGroupLinks() == null) {
                    final BaseRequest configRequest = new SiteConfigRequest();
                    configRequest.sendRequest();
                }
                if (KurogoSite.getNavigationMenu() == null) {
                    new MenuRequest("navigation").sendRequest();
                }
                if (KurogoSite.getUserMenu() == null) {
                    new MenuRequest("user").sendRequest();
                }
                final BaseRequest regRequest = new RegistrationRequest(KurogoApplication.instance, "register");
                regRequest.sendRequest();
            }

            // If the splash fragment is still showing, the location check runs on its activity's
            // UI thread, unless that activity is finishing.
            final Fragment contentFragment = this.helloRequest.getContentFragment();
            if (contentFragment != null && SplashFragment2.TAG.equals(contentFragment.getTag())) {
                final SplashFragment2 splashFragment = (SplashFragment2) contentFragment;
                Logger.info("hello success");
                final ModuleActivity contextActivity = (ModuleActivity) splashFragment.getActivity();
                if (contextActivity != null && !contextActivity.isFinishing()) {
                    contextActivity.runOnUiThread(new HelloLocationCheck(splashFragment, contextActivity));
                }
            }

            // Tracking starts only if parse stored AppRequiresGeolocation as true, tracking is not
            // already running, and fine-location permission is granted. A flag that was never
            // stored reads as false.
            if (AppConfig.getAppPrefs() != null && AppConfig.getAppPrefs().getBoolean("AppRequiresGeolocation", false)
                    && !SiteLocationManager.getInstance().isTracking()
                    && PermissionManager.hasPermission(KurogoApplication.instance, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Logger.info("requires geo");
                SiteLocationManager.getInstance().startLocationUpdates();
            }

            // Signals initialization listeners only after all follow-up requests have been queued.
            KurogoApplication.instance.initListeners.emit(Unit.INSTANCE);
        }
    }
}
