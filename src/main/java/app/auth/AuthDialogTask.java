/*
 * Shows the basic-auth dialog for a challenged request on the current activity. The request's host
 * is always passed as a fragment argument, and the challenge realm only when it is non-empty. The
 * PendingAuth is wired in as the dialog's listener so the user's entry can resume the pending
 * request.
 */
package app.auth;

import android.os.Bundle;
import android.text.TextUtils;

import app.browser.BasicAuthDialogFragment;
import app.http.Challenge;
import app.http.HttpResponse;
import welbemex.kurogo.application.KurogoApplication;

public final class AuthDialogTask implements Runnable {
    public final HttpResponse request;
    public final Challenge challenge;
    public final KurogoAuthenticator.PendingAuth pending;

    @Override
    public final void run() {
        HttpResponse request = this.request;
        Challenge challenge = this.challenge;
        KurogoAuthenticator.PendingAuth pending = this.pending;
        String host1 = request.request.url.host;
        String realm1 = challenge.realm();
        String host = host1;
        String realm = realm1;
        BasicAuthDialogFragment dialogFragment = new BasicAuthDialogFragment();
        Bundle args = new Bundle();
        args.putString("host", host);
        if (!TextUtils.isEmpty(realm)) {
            args.putString("realm", realm);
        }
        dialogFragment.authListener = pending;
        dialogFragment.setArguments(args);
        // This needs a current activity to exist, and showAuthDialog posts this task to the main
        // looper so the fragment is shown on the UI thread.
        dialogFragment.show(KurogoApplication.instance.currentActivity.getSupportFragmentManager(), BasicAuthDialogFragment.TAG);
    }

    public AuthDialogTask(HttpResponse httpResponse, Challenge challenge, KurogoAuthenticator.PendingAuth pendingAuth) {
        this.request = httpResponse;
        this.challenge = challenge;
        this.pending = pendingAuth;
    }
}
