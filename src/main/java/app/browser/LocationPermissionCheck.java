/*
 * Runnable that requestDeviceLocation posts to the UI thread when location is off or permission is
 * missing. It checks location services first and offers a dialog whose continue button proceeds
 * without location. Only when services are on does it ask for fine location permission, and only
 * if the user has not refused before. The retry and refuse buttons receive this object so they can
 * reach its fragment and activity.
 */
package app.browser;

import app.config.AppConfig;
import app.zallerex.DialogUtils;
import app.zallerex.PermissionManager;
import logging.Logger;

import welbemex.kurogo.activity.ModuleActivity;

public final class LocationPermissionCheck implements Runnable {
    public final SplashFragment2 fragment;

    public final ModuleActivity activity;


    @Override
    public final void run() {
        // A services-off state wins: this dialog appears even if permission is granted, and the
        // refused flag is not consulted.
        if (!PermissionManager.isLocationEnabled(this.activity)) {
            DialogUtils.showLocationServicesDialog(this.activity, new ContinueWithoutLocationListener());
            Logger.info("Location services are disabled, show dialog.");
        } else if (!PermissionManager.hasPermission(
                this.activity, "android.permission.ACCESS_FINE_LOCATION") &&
                !AppConfig.loadGlobalBoolean("locationPermissionsRefused")) {

            Logger.info("Location permission is not enabled, show dialog.");
            if (this.activity
                            .shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {

                DialogUtils.showLocationPermissionDialog(this.activity, new RetryLocationPermissionListener(this), new RefuseLocationPermissionListener(this));
            } else {
                // With no rationale due, the system prompt is requested directly. If permission is
                // granted or was refused earlier, run does nothing at all.
                PermissionManager.requestPermission(this.activity, "android.permission.ACCESS_FINE_LOCATION", this.fragment.permissionCallback);
            }
        }
    }

    public LocationPermissionCheck(SplashFragment2 fragment2, ModuleActivity activity2) {
        this.fragment = fragment2;
        this.activity = activity2;
    }
}
