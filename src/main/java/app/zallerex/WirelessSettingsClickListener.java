/*
 * Dialog button handler that dismisses the dialog and opens the system wireless settings screen
 * from the given activity; unlike the settings listeners in DialogUtils, it leaves the activity
 * running.
 */
package app.zallerex;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import welbemex.kurogo.activity.ModuleActivity;
import util.ViewUtils;

public final class WirelessSettingsClickListener implements DialogInterface.OnClickListener {
  public final ModuleActivity activity;

  public WirelessSettingsClickListener(ModuleActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    ViewUtils.dismissDialog(dialog);
    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
    activity.startActivity(intent);
  }
}
