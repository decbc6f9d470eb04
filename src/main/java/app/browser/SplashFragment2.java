/*
 * Splash screen fragment that starts the app's hello request and then sends the user to the home
 * page or to an error. onViewCreated publishes launch params, starts the interop check with a
 * SplashFinishHandler, and calls runHello. runHello opens a cached home page when offline, locates
 * the device first when allowed, or otherwise runs a HelloTask directly. Site errors arrive
 * through onError, and device locations through onLocationChanged and onHelloLocation. The shared
 * permissionCallback and the dialog listeners in this package call back into goHome, retryHello
 * and resendHelloWithoutLocation.
 */
package app.browser;

import app.auth.CacheChecker;
import app.auth.HelloRequest;
import app.auth.HelloTask;
import app.auth.LaunchConfig;
import app.auth.LaunchParams;
import app.browser2.PageLoader;
import app.browser2.UrlNavigator;
import base.BaseActivity;
import app.common.Strings;
import app.config.AppConfig;
import app.content.Modo4InteropKt;
import app.content.VersionCheckHelper;
import app.coroutines.AppScope;
import app.dependencies.EntryPointDependencies;
import app.errors.ApiError;
import app.errors.ErrorInfoHolder;
import app.renvitro.BridgeMessage;
import app.renvitro.RenviTroImpl;
import app.zallerex.DialogUtils;
import app.zallerex.PermissionManager;
import app.location.RequestLocationCoroutine;
import com.google.android.gms.location.LocationListener;
import logging.Logger;
import app.site.KurogoSite;
import app.site.SiteLocationManager;
import app.urls.AppLinks;
import app.util.LocationUtils;
import util.ViewUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import edu.kean.keanmobile.R;

import welbemex.kurogo.activity.ErrorActivity;
import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;
import urls.NavigationUrl;

public class SplashFragment2 extends Fragment implements KurogoSite.DataListener, LocationListener {
  /**
   * Log tag, filled with the class's simple name by the static block.
   */
  public static String TAG;
  /**
   * Set on pause or when the retry dialog is shown, and cleared by retryHello, so each allows only
   * one retried hello.
   */
  public boolean retryPending = false;
  /**
   * Dependency cache from AppLinks; onViewCreated takes the launch config and the version check
   * helper from it.
   */
  public final EntryPointDependencies repository = AppLinks.INSTANCE.getOrCreateCache(KurogoApplication.instance);
  /**
   * Single callback handed to every fine location permission request made for this fragment, so
   * all results pass through LocationPermissionCallback.
   */
  public LocationPermissionCallback permissionCallback = new LocationPermissionCallback(this);

  static {
    Class<SplashFragment2> clazz = SplashFragment2.class;
    String simpleName = clazz.getSimpleName();
    SplashFragment2.TAG = simpleName;
  }

  /**
   * Static so that dialog listeners holding only an activity can call it. It builds location
   * params from a null location and runs a HelloTask for the activity, and does nothing when the
   * activity is null or finishing.
   */
  public static void resendHelloWithoutLocation(ModuleActivity activity) {
    Logger.info("no permission, resending hello without location");
    if (activity != null && !activity.isFinishing()) {
      HelloTask task = new HelloTask(activity, SiteLocationManager.buildLocationParams(null));
      task.execute(new Void[0]);
      Logger.info("make request, hello without location");
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Removes the fragment from KurogoSite.dataListeners so site errors stop reaching it after
    // destruction.
    KurogoSite.dataListeners.remove(this);
  }

  @Override
  public final void onPause() {
    super.onPause();
    Logger.info("splash fragment, pause");
    // retryHello only resends once this is set.
    this.retryPending = true;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    ModuleActivity moduleActivity = (ModuleActivity) requireActivity();

    // The same KurogoSite.baseUrl is passed as both constructor arguments.
    LaunchParams launchParams = new LaunchParams(KurogoSite.baseUrl, KurogoSite.baseUrl);

    LaunchConfig launchConfig = this.repository.getLaunchConfig();
    launchConfig.getUpdates().tryEmit(launchParams);

    VersionCheckHelper versionCheckHelper = this.repository.getVersionCheckHelper();
    // The interop check reports through SplashFinishHandler, while runHello starts right away
    // without waiting for that report.
    Modo4InteropKt.isModo4Interop(versionCheckHelper, moduleActivity, launchParams, new SplashFinishHandler(this, versionCheckHelper, moduleActivity));
    runHello();
  }

  @Override
  public final void onError(final ApiError error) {
    Logger.info(Strings.builder("site change error: ").append(error.toString()).toString());
    final ModuleActivity activity = (ModuleActivity) getActivity();
    if (activity != null && !activity.isFinishing()) {
      // Code 113 is only logged, with no dialog, retry or navigation.
      if (error.code == 113) {
        Logger.warn("not connected error");
      } else if (error.code == 9) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public final void run() {
            if ((SplashFragment2.this.getContext() == null || AppConfig.getGlobalPrefs().contains("android.permission.ACCESS_FINE_LOCATION")) && !activity.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
              Logger.warn("location denied");
              SplashFragment2.this.goHome(activity);
            } else if (!PermissionManager.hasPermission(activity, "android.permission.ACCESS_FINE_LOCATION")) {
              Logger.debug("site change callback, request location permission");
              PermissionManager.requestPermission((BaseActivity) SplashFragment2.this.getActivity(), "android.permission.ACCESS_FINE_LOCATION", SplashFragment2.this.permissionCallback);
            } else {
              Logger.warn("location denied");
              SplashFragment2.this.goHome(activity);
            }
          }
        });
      } else {
        // Only an ErrorInfoHolder with code 114 opens ErrorActivity; every other code falls
        // through to the retry dialog.
        if (error instanceof ErrorInfoHolder && error.code == 114) {
          Logger.warn("template for error");
          Logger.info(Strings.builder("launching error activity: ").append(error.title).toString());
          Intent errorIntent = new Intent(activity, ErrorActivity.class);
          errorIntent.putExtra("LayoutResource", R.layout.activity_error);
          if (error.title != null) {
            errorIntent.putExtra("error_title", error.title);
          }
          // Builds a minimal HTML page and skips title or detail when null. For example, title
          // "Down" with a null detail gives
          // <html><head><title>Down</title></head><body></body></html>.
          StringBuilder html = Strings.builder("<html><head><title>");
          String title = error.title;
          if (title != null) {
            html.append(title);
          }
          html.append("</title></head><body>");
          if (error.getDetail() != null) {
            html.append(error.getDetail());
          }
          html.append("</body></html>");
          errorIntent.putExtra("error_html", html.toString());
          UrlNavigator.startActivityMaybeForResult(activity, errorIntent, 0);
        } else {
          activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
              // The retry dialog is skipped entirely while HelloRequest reports a hello in flight.
              if (!HelloRequest.helloRunning) {
                // An empty or null title or detail falls back to the connection-not-established
                // strings.
                String title = TextUtils.isEmpty(error.title) ? SplashFragment2.this.getString(R.string.error_connection_not_established) : error.title;
                String message = TextUtils.isEmpty(error.getDetail()) ? SplashFragment2.this.getString(R.string.error_connection_not_established_detail) : error.getDetail();
                AlertDialog dialog = DialogUtils.createAlertDialog((ModuleActivity) SplashFragment2.this.getActivity(), title, message);
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, SplashFragment2.this.getString(R.string.common_retry), new RetryClickListener(SplashFragment2.this));
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, SplashFragment2.this.getString(android.R.string.cancel), new CancelRetryListener(SplashFragment2.this, dialog));
                // Arming retryPending lets one Retry or Cancel press resend hello once.
                SplashFragment2.this.retryPending = true;
                ViewUtils.showDialog(dialog);
              }
            }
          });
        }
      }
    }
  }

  /**
   * Always dismisses the dialog, then resends hello only if the fragment is attached and a retry
   * is pending. Clearing the flag afterwards makes a further call do nothing until a pause or a
   * new error dialog arms it again.
   */
  public final void retryHello(DialogInterface dialog) {
    ViewUtils.dismissDialog(dialog);
    if (getActivity() != null && isAdded() && this.retryPending) {
      new HelloTask(this).execute(new Void[0]);
      this.retryPending = false;
      Logger.debug("retry");
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.splash, container, false);
  }

  public final void runHello() {
    // Without a context or network no hello is sent. A cached home page opens only when homeUrl is
    // non-empty and cached; otherwise the splash stays up with just a log line.
    if (getContext() == null || !KurogoApplication.isNetworkConnected(getContext())) {
      if (TextUtils.isEmpty(KurogoSite.homeUrl) || !CacheChecker.isCached(KurogoSite.homeUrl)) {
        Logger.info("splash fragment, empty cache");
      } else {
        PageLoader.openHome((ModuleActivity) getActivity());
        Logger.warn("load home screen from cache");
      }
    } else {
      Logger.info("splash fragment, run hello");
      Context context = getContext();
      boolean checkLocationFirst;
      if (context != null) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing arguments bundle counts as allowing the check. For example, a bundle with
        // shouldCheckLocationBeforeHello=false skips locating even when permission is granted and
        // location is on.
        BaseBundle arguments = this.getArguments();
        // Locate the device first only if the arguments allow it, permission is granted and location is on
        checkLocationFirst = !(arguments != null && !arguments.getBoolean("shouldCheckLocationBeforeHello", true)
            || !PermissionManager.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")
            || locationManager == null || !LocationUtils.isLocationEnabled(locationManager));
      } else {
        // Without a context, hello is sent without locating first.
        checkLocationFirst = false;
      }
      if (checkLocationFirst) {
        AppScope scope = AppScope.INSTANCE;
        Context locationContext = getContext();
        HelloLocationLauncher launcher = new HelloLocationLauncher(this);
        // Locating runs as a coroutine in the app-wide AppScope. HelloLocationLauncher then looks
        // up the site, and its handler sends hello afterwards.
        ViewUtils.launch$default(scope, null, 0, new RequestLocationCoroutine(launcher, locationContext, 10000L, null), 3);
      } else if (!HelloRequest.helloRunning) {
        HelloTask helloTask = new HelloTask(this);
        helloTask.execute(new Void[0]);
      }
    }
    // This runs after both the online and the offline branch. It clears the toolbar's loginLoader
    // tag and starts the busy animation, whose view background must be an AnimationDrawable or the
    // cast throws.
    if (getActivity() != null) {
      ((ModuleActivity) getActivity()).getToolbar().setTag(R.id.loginLoader, null);
      Drawable drawable = getActivity().findViewById(R.id.splashBusyBox).getBackground();
      ((AnimationDrawable) drawable).start();
    }
  }

  public final void goHome(ModuleActivity activity) {
    // The splashBackground tag works as a one-time latch: the first navigation sets it to TRUE, so
    // later calls from the many permission and error paths do nothing. Nothing happens when the
    // view is absent or homeUrl is empty.
    if (activity.findViewById(R.id.splashBackground) != null && activity.findViewById(R.id.splashBackground).getTag() == null && !TextUtils.isEmpty(KurogoSite.homeUrl)) {
      Logger.info("go home");
      activity.findViewById(R.id.splashBackground).setTag(Boolean.TRUE);
      PageLoader.replaceNext = true;
      // A link resolved from the launching intent takes precedence over the home page. The flag
      // passed is false when the link has an "external" path segment.
      BridgeMessage urlObj = AppLinks.resolveIntent(activity.getIntent());
      if (urlObj != null) {
        UrlNavigator.navigateToUrlOrHome(activity, (NavigationUrl) urlObj, !((RenviTroImpl) urlObj).hasPathSegment("external"));
        return;
      }
      PageLoader.openHome(activity);
    }
  }

  @Override
  public final void onLocationChanged(Location location) {
    onHelloLocation(location);
  }

  /**
   * Requests a fix only when location is on and permission is granted. Otherwise it posts
   * LocationPermissionCheck to the UI thread to show the services dialog or the permission
   * request. The fix is requested with this fragment as the listener.
   */
  public final void requestDeviceLocation() {
    Logger.info("Splash fragment, get device location");
    ModuleActivity activity = (ModuleActivity) getActivity();
    if (activity == null || activity.isFinishing()) {
      Logger.info("hello callback, null context");
    } else if (!PermissionManager.isLocationEnabled(activity) || !PermissionManager.hasPermission(activity, "android.permission.ACCESS_FINE_LOCATION")) {
      getActivity().runOnUiThread(new LocationPermissionCheck(this, activity));
    } else {
      SiteLocationManager.getInstance().requestLocation(activity, this);
    }
  }

  /**
   * For a live activity there are three outcomes. With location services off, hello is resent
   * without location. With a known location, site info is saved and hello is sent with it. With a
   * null location, a fix is requested from SiteLocationManager with this fragment as the listener.
   */
  public final void onHelloLocation(Location location) {
    ModuleActivity activity = (ModuleActivity) getActivity();
    if (activity != null && !activity.isFinishing()) {
      if (!PermissionManager.isLocationEnabled(activity)) {
        resendHelloWithoutLocation(activity);
      } else if (location != null) {
        Logger.info("Splash has location, another hello request");
        KurogoSite.saveSiteInfo();
        Logger.info("updating site with known location");
        // The task is created for the application's current activity, not necessarily this
        // fragment's activity.
        HelloTask task = new HelloTask(KurogoApplication.instance.currentActivity, SiteLocationManager.buildLocationParams(location));
        task.execute(new Void[0]);
      } else {
        Logger.info("Splash calls for location to finish hello request");
        SiteLocationManager.getInstance().requestLocation(getActivity(), this);
        // Continuous updates start only when app prefs require geolocation and needsLocation
        // reports false.
        if (AppConfig.getAppPrefs() != null && AppConfig.getAppPrefs().getBoolean("AppRequiresGeolocation", false) && !SiteLocationManager.getInstance().needsLocation()) {
          SiteLocationManager.getInstance().startLocationUpdates();
        }
      }
    }
  }
}
