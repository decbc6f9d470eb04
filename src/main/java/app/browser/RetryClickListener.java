/*
 * Positive Retry button of the connection-error dialog in SplashFragment2.onError. It relies on
 * retryHello to dismiss the dialog and to resend hello only while retryPending is still set.
 */
package app.browser;

import android.content.DialogInterface;

public final class RetryClickListener implements DialogInterface.OnClickListener {
   public final SplashFragment2 fragment;

   public RetryClickListener(SplashFragment2 fragment2) {
      this.fragment = fragment2;
   }

   @Override
   public final void onClick(DialogInterface dialog, int whichButton) {
      fragment.retryHello(dialog);
   }
}
