/*
 * Chrome client for a child window WebView; when the page closes the window, it detaches that
 * window.
 */
package app.web;

import android.webkit.WebView;

import welbemex.kurogo.activity.ModuleActivity;

/**
 *
 * Chrome client implementation for designating a child web window.
 */
public final class ChildWindowChromeClient extends WebChromeClientImpl {
    /**
     * The parent view the child window was added to.
     */
    public final WebView webView;

    public ChildWindowChromeClient(ModuleActivity activity, WebView view) {
        super(activity);
        webView = view;
    }

    @Override
    public final void onCloseWindow(WebView window) {
        webView.removeView(window);
    }
}
