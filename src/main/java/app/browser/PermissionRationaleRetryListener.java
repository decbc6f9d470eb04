/*
 * Retry button of the rationale dialog shown from LocationPermissionCallback.onDenied. It closes
 * the dialog and asks again for fine location permission. The answer goes to the fragment's
 * permissionCallback, reached through the callback field, so a second denial returns to that
 * callback's onDenied.
 */
package app.browser;

import android.content.DialogInterface;

import app.zallerex.PermissionManager;
import util.ViewUtils;

import welbemex.kurogo.activity.ModuleActivity;

public final class PermissionRationaleRetryListener implements DialogInterface.OnClickListener {
    public final LocationPermissionCallback callback;

    public final ModuleActivity activity;


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ViewUtils.dismissDialog(dialog);
        PermissionManager.requestPermission(this.activity, "android.permission.ACCESS_FINE_LOCATION", this.callback.fragment.permissionCallback);
    }

    public PermissionRationaleRetryListener(LocationPermissionCallback locationPermissionCallback, ModuleActivity activity2) {
        this.callback = locationPermissionCallback;
        this.activity = activity2;
    }
}
