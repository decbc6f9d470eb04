package app.web;

import android.webkit.GeolocationPermissions;

import welbemex.kurogo.activity.ModuleActivity;

import logging.Logger;
import app.zallerex.PermissionRequest;

/**
 * PermissionCallback called from the WebChromeClient for processing a callback.
 *
 */
public final class GeoPermissionCallback implements PermissionRequest.PermissionCallback {
    public final ModuleActivity activity;
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    /**
     * Creates the callback that answers the geolocation request of the given origin.
     *
     * @param activity the activity the request was made from
     * @param callback the geolocation callback to answer
     * @param origin   the origin that requested the location
     */
    public GeoPermissionCallback(ModuleActivity activity, GeolocationPermissions.Callback callback, String origin) {
        this.activity = activity;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onDenied() {
        Logger.info("perms denied");
        if (!activity.isFinishing()) {
            callback.invoke(origin, false, false);
        }
    }

    @Override
    public final void onGranted() {
        Logger.info("perms granted");
        if (!activity.isFinishing()) {
            callback.invoke(origin, true, false);
        }
    }
}
