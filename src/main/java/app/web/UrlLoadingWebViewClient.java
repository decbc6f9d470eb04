package app.web;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import welbemex.kurogo.activity.ModuleActivity;

/**
 * Web view client for child windows that loads every URL in the same view.
 *
 */
public final class UrlLoadingWebViewClient extends KgoWebViewClient {


    public UrlLoadingWebViewClient(ModuleActivity activity) {
        super(activity);
    }

    /**
     * Loads the URL in the given view.
     *
     * @param view WebView loading content.
     * @param url  URL to load.
     * @return True, the loading is handled here.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);
        view.loadUrl(url);
        return true;
    }

    /**
     * @param view    The WebView that is initiating the callback.
     * @param request The object containing the details of the request.
     * @return True, the loading is handled here.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        this.shouldOverrideUrlLoading(view, request.getUrl().toString());
        return true;
    }

}
