package common;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.GoogleApiAvailability;

/** Whether Google Play services are usable, and the dialogs that let the user fix them. */
public final class ApiAvailability {
    public static final Object lock = new Object();
    public static final ApiAvailability instance = new ApiAvailability();

    private ApiAvailability() {
    }

    /** The dialog explaining the error code; its result comes back with request code 0. */
    public Dialog getErrorDialog(Activity activity, int errorCode) {
        return GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, 0);
    }
}
