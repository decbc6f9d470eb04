/*
 * Refuse button of the rationale dialog shown by LocationPermissionCheck. It records the refusal
 * in the global flag so later checks stop prompting, dismisses the dialog, and resends hello
 * without location using the check's activity.
 */
package app.browser;

import android.content.DialogInterface;

import app.config.AppConfig;
import util.ViewUtils;

public final class RefuseLocationPermissionListener implements DialogInterface.OnClickListener {
    public final LocationPermissionCheck check;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppConfig.saveGlobalBoolean("locationPermissionsRefused", true);
        ViewUtils.dismissDialog(dialog);
        SplashFragment2.resendHelloWithoutLocation(this.check.activity);
    }

    public RefuseLocationPermissionListener(LocationPermissionCheck locationPermissionCheck) {
        this.check = locationPermissionCheck;
    }
}
