/*
 * Decline button of the location permission dialog: it dismisses the dialog and refuses the page's
 * geolocation request for the stored origin.
 */
package app.web;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import welbemex.kurogo.activity.ModuleActivity;

import util.ViewUtils;

/**
 * Listener for handling the location permission denied event. It still sends back a deny.
 */
public final class GeoDenyClickListener implements DialogInterface.OnClickListener {
    public final GeolocationPermissions.Callback callback;
    public final ModuleActivity activity;
    public final String origin;

    public GeoDenyClickListener(ModuleActivity activity, GeolocationPermissions.Callback callback, String origin) {
        this.activity = activity;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ViewUtils.dismissDialog(dialog);
        // The request is answered only while the activity is alive; false, false denies and keeps
        // no choice beyond the current page.
        if (!activity.isFinishing()) {
            callback.invoke(origin, false, false);
        }
    }
}
