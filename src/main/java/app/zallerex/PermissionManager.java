/*
 * Requests Android runtime permissions and reports the outcome through a PermissionRequest
 * callback. requestPermission calls onGranted at once when everything is already granted;
 * otherwise it queues a PermissionRequest in the shared pendingRequests list and asks
 * PermissionRequester to prompt. The activity's result must be passed to
 * onRequestPermissionsResult, which finds the queued request by request code, fires onGranted or
 * onDenied, and removes it.
 */
package app.zallerex;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.text.TextUtils;

import java.util.ArrayList;

import base.BaseActivity;
import logging.Logger;
import androidx.core.content.PermissionChecker;
import app.permissions.PermissionRequester;

public final class PermissionManager
{
    /**
     * Static and shared by every caller; entries stay until a result with their code arrives, and
     * requests sharing a code are resolved oldest first.
     */
    public static ArrayList<PermissionRequest> pendingRequests = new ArrayList<>();

    public static void requestPermission(
            final BaseActivity activity,
            final String perm,
            PermissionRequest.PermissionCallback callback)
    {
        // Bad input is only logged: neither callback method runs.
        if (callback == null || TextUtils.isEmpty(perm)) {
            Logger.error("permission request without correct parameters");
            return;
        }

        String[] permissions = new String[] { perm };
        // Fine location is asked for together with coarse location, and both must already be
        // granted to skip the prompt.
        if (perm.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            };
        }

        boolean is_ok = true;
        for (String permission: permissions) {
            // bounce if permissions already granted
            if (
                PermissionChecker.checkSelfPermission(activity, permission) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                is_ok = false;
                break;
            }
        }
        if (is_ok) {
            callback.onGranted();
            Logger.info("permissions ok, no request");
            return;
        }
        Logger.info("permissions request: " + perm);
        PermissionRequest request = new PermissionRequest(permissions, callback);
        pendingRequests.add(request);

        PermissionRequester.requestPermissions(
            activity,
            permissions,
            request.requestCode
        );
    }

    // check for system location settings
    public static boolean isLocationEnabled(Context context) {
        // Enabled means either the GPS or the network provider is on; any exception while asking,
        // including one from a null service, yields false.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Logger.debug("GPS Provider enabled: " + gps_enabled + " | Network provider enabled: " + network_enabled);
        }
        catch(Exception ex) {
            Logger.warn("error checking location availability " + ex.getMessage());
            return false;
        }

        return (gps_enabled || network_enabled);
    }

    public static void onRequestPermissionsResult(
        int requestCode,
        int[] grantResults)
    {
        PermissionRequest request = null;
        for (PermissionRequest r : pendingRequests) {
            if (r.requestCode == requestCode) {
                request = r;
                break;
            }
        }

        if (request == null) {
            Logger.warn("stale permission request?");
            return;
        }

        // Granted needs at least one result and every result equal to 0, which is
        // PackageManager.PERMISSION_GRANTED; an empty array counts as denied.
        boolean granted = grantResults.length >= 1;
        for (int result : grantResults) {
            if (result != 0) {
                granted = false;
                break;
            }
        }

        if (granted) {
            Logger.info("permission grant");
            request.callback.onGranted();
        }
        else {
            request.callback.onDenied();
        }
        // remove() relies on PermissionRequest.equals, which compares only request codes, so it
        // drops the first queued entry with this code, the same one found above.
        pendingRequests.remove(request);
    }

    public static boolean hasPermission(Context context, String permission) {
        return PermissionChecker.checkSelfPermission(context, permission) ==
            PackageManager.PERMISSION_GRANTED;
    }
}
