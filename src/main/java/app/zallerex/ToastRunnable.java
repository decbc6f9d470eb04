/*
 * Runnable that shows a short toast with the given message using the application context;
 * DialogUtils.showToast posts it to the UI thread.
 */
package app.zallerex;

import android.widget.Toast;

import welbemex.kurogo.application.KurogoApplication;

public final class ToastRunnable implements Runnable {
  public final String message;
  public final int duration;

  public ToastRunnable(String message) {
    this.message = message;
    this.duration = Toast.LENGTH_SHORT;
  }

  @Override
  public final void run() {
    Toast.makeText(KurogoApplication.instance, message, duration).show();
  }
}
