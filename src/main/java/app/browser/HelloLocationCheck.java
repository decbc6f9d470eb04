/*
 * Decides whether the splash fragment can go home or must first obtain fine location permission.
 * If app prefs exist and do not require geolocation, it goes home. If permission is missing and
 * was never refused, it requests it, showing a rationale dialog first when Android asks for one.
 * Otherwise it goes home, but only while no dialog is showing.
 */
package app.browser;

import android.content.DialogInterface;

import app.config.AppConfig;
import app.zallerex.DialogUtils;
import app.zallerex.PermissionManager;
import logging.Logger;
import util.ViewUtils;

import welbemex.kurogo.activity.ModuleActivity;

public final class HelloLocationCheck implements Runnable {
    public final SplashFragment2 fragment;

    public final ModuleActivity activity;

    @Override
    public final void run() {
        // Null app prefs fall through to the permission checks, so location is treated as required
        // when no prefs are loaded.
        if (AppConfig.getAppPrefs() != null && !AppConfig.getAppPrefs().getBoolean("AppRequiresGeolocation", false)) {
            Logger.info("no location required");
            fragment.goHome(this.activity);
        } else if (!PermissionManager.hasPermission(this.activity, "android.permission.ACCESS_FINE_LOCATION") && !AppConfig.loadGlobalBoolean("locationPermissionsRefused")) {
            Logger.debug("OKHello callback, location permission request");
            // Android reports true here after an earlier denial that did not opt out of further
            // prompts; the explanatory dialog then comes before the system prompt.
            if (this.activity.shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {

                DialogUtils.showLocationPermissionDialog(this.activity, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        ViewUtils.dismissDialog(dialog);
                        HelloLocationCheck check = HelloLocationCheck.this;
                        // The grant or denial is reported to the fragment's shared
                        // LocationPermissionCallback, the same path as a direct request.
                        PermissionManager.requestPermission(check.activity, "android.permission.ACCESS_FINE_LOCATION", check.fragment.permissionCallback);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The flag is saved before resending, so any later check skips the prompt.
                        AppConfig.saveGlobalBoolean("locationPermissionsRefused", true);
                        ViewUtils.dismissDialog(dialog);
                        SplashFragment2.resendHelloWithoutLocation(HelloLocationCheck.this.activity);
                    }
                });
            } else {
                PermissionManager.requestPermission(this.activity, "android.permission.ACCESS_FINE_LOCATION", fragment.permissionCallback);
            }
        } else if (!DialogUtils.dialogShowing) {
            fragment.goHome(this.activity);
        }
    }

    public HelloLocationCheck(SplashFragment2 fragment2, ModuleActivity activity) {
        this.fragment = fragment2;
        this.activity = activity;
    }
}
