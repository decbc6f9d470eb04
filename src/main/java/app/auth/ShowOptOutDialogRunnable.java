/*
 * Builds the biometric opt-in dialog from the login's authority, token and return URL and shows it
 * through the activity's fragment manager. LoginResultTask posts it with runOnUiThread, because
 * fragment transactions must run on the main thread.
 */
package app.auth;

import androidx.fragment.app.FragmentManager;

import app.browser.BiometricOptInDialog;
import base.BaseActivity;
import login.LoginArgs;

public final class ShowOptOutDialogRunnable implements Runnable {
    public final LoginArgs loginArgs;
    public final LoginResponseCallback.LoginListener listener;
    public final BaseActivity activity;

    public ShowOptOutDialogRunnable(LoginArgs loginArgs, LoginResponseCallback.LoginListener listener, BaseActivity activity) {
        this.loginArgs = loginArgs;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The listener goes into the dialog, so the login result reaches it from the dialog and
        // not from LoginResultTask.
        final BiometricOptInDialog optInDialog = BiometricOptInDialog.newInstance(
                loginArgs.authority, loginArgs.token, loginArgs.returnUrl, listener);
        final FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
        optInDialog.t0(fragmentManager, BiometricOptInDialog.TAG);
    }
}
