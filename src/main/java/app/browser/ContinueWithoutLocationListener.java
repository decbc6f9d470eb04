/*
 * Click handler for the location-services dialog that LocationPermissionCheck shows. It dismisses
 * the dialog, records the refusal in a global flag, and resends hello without location for the
 * application's current activity.
 */
package app.browser;

import android.content.DialogInterface;

import app.config.AppConfig;
import logging.Logger;
import util.ViewUtils;

import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;

public final class ContinueWithoutLocationListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ViewUtils.dismissDialog(dialog);
        Logger.warn("continue without location services/permission");
        // Once this flag is set, HelloLocationCheck and LocationPermissionCheck no longer issue
        // the permission request.
        AppConfig.saveGlobalBoolean("locationPermissionsRefused", true);
        SplashFragment2.resendHelloWithoutLocation((ModuleActivity) KurogoApplication.instance.currentActivity);
    }
}
