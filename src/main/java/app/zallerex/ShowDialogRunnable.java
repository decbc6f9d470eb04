/*
 * Wraps a dialog in a Runnable so it can be posted to a thread or handler and shown through
 * ViewUtils.showDialog.
 */
package app.zallerex;

import android.app.Dialog;

import util.ViewUtils;

public final class ShowDialogRunnable implements Runnable {
  public final Dialog dialog;

  public ShowDialogRunnable(Dialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void run() {
    ViewUtils.showDialog(dialog);
  }
}
