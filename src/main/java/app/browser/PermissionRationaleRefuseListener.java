/*
 * Refuse button of the rationale dialog shown from LocationPermissionCallback.onDenied. It stores
 * the refusal in the global flag, closes the dialog, and resends hello without location for the
 * activity it was built with.
 */
package app.browser;

import android.content.DialogInterface;

import app.config.AppConfig;
import util.ViewUtils;

import welbemex.kurogo.activity.ModuleActivity;

public final class PermissionRationaleRefuseListener implements DialogInterface.OnClickListener {
    public final ModuleActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppConfig.saveGlobalBoolean("locationPermissionsRefused", true);
        ViewUtils.dismissDialog(dialog);
        SplashFragment2.resendHelloWithoutLocation(this.activity);
    }

    public PermissionRationaleRefuseListener(ModuleActivity activity2) {
        this.activity = activity2;
    }
}
