/*
 * Pairs a permission callback with a request code that PermissionManager uses to match a result
 * back to it.
 */
package app.zallerex;

import android.Manifest;

import java.util.Arrays;
import java.util.List;

public final class PermissionRequest {
    public int requestCode;
    public PermissionCallback callback;
    public PermissionRequest(String[] permissions, PermissionCallback callback) {
        this.callback = callback;
        List<String> request_list = Arrays.asList(permissions);
        // Location, fine or coarse, takes 77 even when camera is also listed; camera alone takes
        // 99; anything else keeps the default 0. The permission array is used only to pick the
        // code and is not kept.
        if (
            request_list.contains(Manifest.permission.ACCESS_FINE_LOCATION) ||
            request_list.contains(Manifest.permission.ACCESS_COARSE_LOCATION))
        {
            requestCode = 77;
            return;
        }
        if (request_list.contains(Manifest.permission.CAMERA)) {
            requestCode = 99;
            return;
        }
    }
    
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof PermissionRequest)){
            return false;
        }
        PermissionRequest other = (PermissionRequest) object;
        // Two requests are equal whenever their codes match, whatever their callbacks.
        return other.requestCode == requestCode;
    }

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }
}
