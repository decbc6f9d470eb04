/*
 * Shared dismiss listener that clears DialogUtils.dialogShowing and dialogArgs whenever a dialog
 * it is set on closes.
 */
package app.zallerex;

import android.content.DialogInterface;

public final class DismissResetListener implements DialogInterface.OnDismissListener {
  public static final DismissResetListener instance = new DismissResetListener();

  @Override
  public final void onDismiss(@SuppressWarnings("unused") DialogInterface dialog) {
    DialogUtils.dialogShowing = false;
    DialogUtils.dialogArgs = null;
  }
}
