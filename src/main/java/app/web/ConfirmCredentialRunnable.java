/*
 * Posted to the UI thread after a processed login action: it shows the bottom loader and tags the
 * web view so that LoginWebViewClient.onPageFinished keeps that loader up for the next finished
 * page.
 */
package app.web;

import android.webkit.WebView;

import edu.kean.keanmobile.R;

import welbemex.kurogo.activity.ModuleActivity;

public final class ConfirmCredentialRunnable implements Runnable {
    public final ModuleActivity activity;
    public final WebView webView;

    @Override
    public void run() {
        activity.updateBottomLoader(true);
        webView.setTag(R.string.confirm_credential_msg, Boolean.TRUE);
    }

    public ConfirmCredentialRunnable(ModuleActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }
}
