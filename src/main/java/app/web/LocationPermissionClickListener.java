/*
 * Accept button of the location permission dialog. Instead of answering the page itself, it asks
 * the system for fine location and passes the outcome on.
 */
package app.web;

import android.Manifest;
import android.content.DialogInterface;

import welbemex.kurogo.activity.ModuleActivity;

import app.zallerex.PermissionManager;
import app.zallerex.PermissionRequest;
import util.ViewUtils;

/**
 * Listener callback for handling the click event on permission request.
 */
public final class LocationPermissionClickListener implements DialogInterface.OnClickListener {
    public final ModuleActivity activity;
    public final PermissionRequest.PermissionCallback permissionCallback;

    public LocationPermissionClickListener(ModuleActivity activity, PermissionRequest.PermissionCallback permissionCallback) {
        this.activity = activity;
        this.permissionCallback = permissionCallback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ViewUtils.dismissDialog(dialog);
        // In WebChromeClientImpl the callback is a GeoPermissionCallback, so the system answer in
        // turn grants or denies the page's geolocation request.
        PermissionManager.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, permissionCallback);
    }
}
