package app.permissions;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import app.config.AppConfig;

/**
 * Asks the user for runtime permissions; the answer arrives in the activity's
 * onRequestPermissionsResult under the request code. Each permission asked is recorded in the
 * global preferences under its name, so the app knows it has asked before (the camera's intro is
 * shown only the first time).
 */
public final class PermissionRequester {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            AppConfig.getGlobalPrefs().edit().putBoolean(permission, true).apply();
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
