/*
 * Retry button of the rationale dialog shown by LocationPermissionCheck. It dismisses the dialog
 * and issues the system request for fine location permission. The answer goes to the fragment's
 * shared permissionCallback, so grant and denial follow the same path as every other request.
 */
package app.browser;

import android.content.DialogInterface;

import app.zallerex.PermissionManager;
import util.ViewUtils;

public final class RetryLocationPermissionListener implements DialogInterface.OnClickListener {
    public final LocationPermissionCheck check;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ViewUtils.dismissDialog(dialog);
        LocationPermissionCheck locationPermissionCheck = this.check;
        PermissionManager.requestPermission(locationPermissionCheck.activity, "android.permission.ACCESS_FINE_LOCATION", locationPermissionCheck.fragment.permissionCallback);
    }

    public RetryLocationPermissionListener(LocationPermissionCheck locationPermissionCheck) {
        this.check = locationPermissionCheck;
    }
}
