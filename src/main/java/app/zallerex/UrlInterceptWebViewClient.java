/*
 * Sends each link navigation the WebView offers to IntentHelper.openUrl and returns true, so the
 * WebView itself does not load it.
 */
package app.zallerex;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlInterceptWebViewClient extends WebViewClient {
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        IntentHelper.openUrl(view.getContext(), url);
        return true;
    }
}
