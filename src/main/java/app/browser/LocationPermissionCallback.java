/*
 * Receives the outcome of fine location permission requests made through PermissionManager. Each
 * SplashFragment2 holds one instance as permissionCallback, which every request path in this
 * package passes along. A grant clears the refused flag and resumes hello with location. A denial
 * either shows the rationale dialog again or records the refusal and continues without location.
 */
package app.browser;

import android.location.Location;

import app.config.AppConfig;
import app.zallerex.DialogUtils;
import app.zallerex.PermissionRequest;
import logging.Logger;

import welbemex.kurogo.activity.ModuleActivity;

public final class LocationPermissionCallback implements PermissionRequest.PermissionCallback {
    public final SplashFragment2 fragment;
    @Override
    public final void onDenied() {
        Logger.warn("user refused location permission");
        ModuleActivity activity = (ModuleActivity) this.fragment.getActivity();

        // If the activity is gone or finishing, handling stops here and no dialog or hello is
        // started.
        if (activity != null && !activity.isFinishing()) {
            if (activity.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                DialogUtils.showLocationPermissionDialog(activity, new PermissionRationaleRetryListener(this, activity), new PermissionRationaleRefuseListener(activity));
            } else {
                AppConfig.saveGlobalBoolean("locationPermissionsRefused", true);
                SplashFragment2.resendHelloWithoutLocation(activity);
                // Unlike the refuse listeners, this branch also navigates home right after
                // resending hello.
                this.fragment.goHome(activity);
            }

        }
    }

    @Override
    public final void onGranted() {
        AppConfig.saveGlobalBoolean("locationPermissionsRefused", false);
        // A null location makes onHelloLocation ask SiteLocationManager for a fix instead of
        // sending hello at once.
        this.fragment.onHelloLocation((Location) null);
    }

    public LocationPermissionCallback(SplashFragment2 fragment2) {
        this.fragment = fragment2;
    }
}
