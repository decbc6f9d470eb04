/*
 * Handles the cancel button of the connection-error dialog built in SplashFragment2.onError. It
 * resets the site to the app URL, then calls retryHello, which also dismisses the stored dialog.
 */
package app.browser;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.site.KurogoSite;

public final class CancelRetryListener implements DialogInterface.OnClickListener {
    public final SplashFragment2 fragment;

    public final AlertDialog dialog;

    @Override
    public final void onClick(DialogInterface isp, int iw) {
        KurogoSite.resetToAppUrl();
        this.fragment.retryHello(this.dialog);
    }

    public CancelRetryListener(SplashFragment2 fragment2, AlertDialog dialogVar) {
        this.fragment = fragment2;
        this.dialog = dialogVar;
    }
}
