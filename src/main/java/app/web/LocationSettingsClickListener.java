/*
 * Button of the dialog shown when location services are off. It logs and dismisses, then always
 * refuses the pending geolocation request for the stored origin.
 */
package app.web;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import welbemex.kurogo.activity.ModuleActivity;

import logging.Logger;
import util.ViewUtils;

/**
 *
 * Listener for the location services dialog; it denies the geolocation request.
 */
public final class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    public final ModuleActivity activity;
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    public LocationSettingsClickListener(ModuleActivity activity, GeolocationPermissions.Callback callback, String origin) {
        this.activity = activity;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Logger.info("perms denied");
        ViewUtils.dismissDialog(dialog);
        // A finishing activity gets no answer; otherwise false, false denies this request without
        // remembering it, so the page may ask again.
        if (!activity.isFinishing()) {
            callback.invoke(origin, false, false);
        }
    }
}
