/*
 * Button handler for a connectivity dialog: it closes the dialog, then finishes the activity when
 * the device is offline, or, once a connection exists, sends the activity to the splash fragment.
 */
package app.zallerex;

import android.content.DialogInterface;

import app.browser2.UrlNavigator;
import logging.Logger;
import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;
import util.ViewUtils;

public final class CancelClickListener implements DialogInterface.OnClickListener {
  public final ModuleActivity activity;

  public CancelClickListener(ModuleActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    ViewUtils.dismissDialog(dialog);
    // Connectivity is read after the dialog is dismissed, at the moment of the tap.
    boolean connected = KurogoApplication.isNetworkConnected(activity);

    if (!connected) {
      Logger.log("cancel, no action");
      activity.finish();
    } else {
      Logger.log("cancel, got connected");
      UrlNavigator.setSplashFragment(activity, true);
    }
  }
}
