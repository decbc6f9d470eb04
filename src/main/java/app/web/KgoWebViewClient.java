/*
 * Drives module pages in a WebView by pairing a form POST with the page load it causes and by
 * routing clicked links to native handlers. POST state held in inherited fields is picked up in
 * shouldInterceptRequest, which shows the loader and applies the form's navigation parent.
 * onPageFinished then clears that state, records the loaded URL on the KgoFragment and hides the
 * loader. shouldOverrideUrlLoading parses each URL with createRenviTro and tries UrlNavigator's
 * handlers; otherwise it opens the URL natively or lets the WebView load it.
 */
package app.web;

import android.graphics.Bitmap;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.browser.BaseWebFragment;
import app.browser.KgoFragment;

import app.renvitro.BridgeRequest;
import app.renvitro.RenviTroImpl;

import java.util.Iterator;
import java.util.List;

import app.browser2.PageLoader;
import app.browser2.UrlNavigator;

import app.urls.AppLinks;

import welbemex.kurogo.activity.ModuleActivity;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

import t8.InputMethodRunnable;

import y6.ContentRequest;

/**
 * Web view client used for module pages.
 * Tracks form POST state and routes loaded URLs to native handlers.
 */
public class KgoWebViewClient extends ModuleWebViewClient2 {
    /**
     * Mode for UrlOpenRunnable that opens a target straight through PageLoader.openUrl.
     */
    public static final int DEFAULT_MODE = 0;
    /**
     * Set when WebView reports a redirect. After a POST it tells onPageFinished to skip recording
     * the URL and hiding the loader for that load.
     */
    public boolean redirectPending = false;

    public KgoWebViewClient(ModuleActivity activity) {
        super(activity);
    }

    // Builds a RenviTroImpl from the URL creator settings; fails if they were never initialised
    static RenviTroImpl createRenviTro(String url) {
        // The settings check comes first, so an uninitialised AppLinks throws even for a null URL;
        // once the settings are initialised, a null URL gives null.
        if (AppLinks.appUrl == null || AppLinks.baseUrl == null) {
            // sneakyThrow never returns; the leading throw only satisfies the compiler. Because T
            // is inferred as RuntimeException and the cast is erased, the checked Exception leaves
            // this method undeclared.
            throw KgoWebViewClient.<RuntimeException>sneakyThrow(
                    new Exception("RenviTroCreator.init() must be called before calling create()"));
        }
        if (url == null) {
            return null;
        }
        return new RenviTroImpl(url, AppLinks.appUrl, AppLinks.baseUrl, AppLinks.applicationId);
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Only "_renvitro_navigationparent" is applied. Other keys are ignored, and a JSONException
     * stops the loop for the remaining keys.
     */
    public final void applyNavigationData(JSONObject formJSON) {
        try {
            Iterator<String> keys = formJSON.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                // getString runs for every key before the key test, so a value it rejects ends the
                // loop even when that key would have been ignored.
                String value = formJSON.getString(key);

                if (key.equals("_renvitro_navigationparent")) {
                    ModuleActivity moduleActivity = PageLoader.activityFrom(activityRef);
                    if (moduleActivity != null) {
                        BaseWebFragment fragment = moduleActivity.getCurrentFragment();
                        // The parent is applied only to a KgoFragment that already has a web view;
                        // otherwise the value is dropped.
                        if (fragment instanceof KgoFragment && fragment.webView != null) {
                            try {
                                ((KgoFragment) fragment).setNavigationParent(value);
                            } catch (Exception e) {
                                Logger.a("Error updating navigation data on form POST: " + e.toString());
                            }
                        }
                    }
                }
            }
        } catch (JSONException je) {
            Logger.a("Error parsing JSON: " + je.toString());
        }
    }

    /**
     * Called when a page has finished loading
     *
     * @param webView the webview that fired the event
     * @param url     the url loaded
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        if (lastRequestWasPost()) {
            Logger.a("onPageFinished: " + url + " | mLastPOSTRequestFormData: " + formContents + " | mLastPOSTRequestAction: " + formBody);
            lastMethod = "GET";
            formContents = null;
            formBody = null;
            pendingRedirect = false;
            ModuleActivity moduleActivity = PageLoader.activityFrom(activityRef);
            if (moduleActivity != null) {
                BaseWebFragment fragment = moduleActivity.getCurrentFragment();
                if (fragment instanceof KgoFragment && fragment.webView != null) {
                    ((KgoFragment) fragment).reloadPending = false;
                    // A POST that redirected only clears the flag here; the URL is not recorded
                    // and the loader is left as it is.
                    if (redirectPending) {
                        redirectPending = false;
                    } else {
                        if (URLUtil.isNetworkUrl(url)) {
                            // The original URL comes from the first finished network load only,
                            // while the last URL and last AJAX URL follow every such load.
                            if (((KgoFragment) fragment).originalUrl == null) {
                                ((KgoFragment) fragment).setOriginalUrl(url);
                            }
                            ((KgoFragment) fragment).setLastUrl(url);
                            ((KgoFragment) fragment).setLastAjaxUrl(url);
                        }
                        moduleActivity.updateBottomLoader(false);
                    }
                }
            }
            // Cleared even when no activity or KgoFragment was found, so the flag does not carry
            // over to the next page.
            redirectPending = false;
        } else {
            super.onPageFinished(webView, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        String targetUrl = webResourceRequest.getUrl().toString();
        // WebView calls this off the UI thread; createRenviTro throws here if AppLinks has not
        // been initialised.
        RenviTroImpl renviTro = createRenviTro(targetUrl);

        // Returning null lets WebView fetch the resource itself; URLs that parse to nothing also
        // skip the superclass.
        if (renviTro == null || renviTro.getRawQuery() == null) {
            return null;
        } else if (webResourceRequest.getMethod().equalsIgnoreCase("POST") && lastRequestWasPost() && formContents != null &&
                formBody != null) {
            Logger.a("shouldInterceptRequest: " + webResourceRequest.getUrl().toString());
            try {
                ModuleActivity moduleActivity = PageLoader.activityFrom(activityRef);
                if (moduleActivity != null) {
                    // show loading animation right away.
                    moduleActivity.showBottomLoader();
                }

                // re-create form data JSON data
                JSONObject formJSON = new JSONObject(formContents);

                applyNavigationData(formJSON);

                // Cleared only after a successful parse, so one POST applies its navigation parent
                // once; a parse failure leaves the stored form in place for the next POST request.
                formBody = null;
                formContents = null;
            } catch (Exception e) {
                Logger.a("Error parsing JSON: " + e.toString());
            }
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String urlLabel = "shouldOverrideUrlLoading: ";
        Logger.a(urlLabel + url);

        RenviTroImpl renviTro = createRenviTro(url);
        // Returning true stops WebView from loading URLs that don't parse or that the superclass
        // already handled.
        if (renviTro == null || renviTro.getRawQuery() == null || super.shouldOverrideUrlLoading(view, url)) {
            return true;
        } else {
            final ModuleActivity activity = PageLoader.activityFrom(activityRef);
            BaseWebFragment topFragment = null;
            if (activity != null) {
                topFragment = activity.getCurrentFragment();
            }
            // With no activity, topFragment stays null, so this check also returns when the
            // activity is gone; later code can rely on a non-null activity.
            if (!(topFragment instanceof KgoFragment)) {
                Logger.a("click fragment is null! " + renviTro.getRawQuery());
                return false;
            }
            KgoFragment clickFragment = (KgoFragment) topFragment;

            if (UrlNavigator.handleUrl(activity, renviTro)) {
                Logger.a("handleRenviTro handles URL: " + renviTro.getRawQuery());
                return true;
            } else if (UrlNavigator.handleUrlScheme(activity, renviTro)) {
                Logger.a("handleSchemes handles URL: " + renviTro.getRawQuery());
                return true;
            } else {
                // A load counts as a click if lastWasGet is set or the URL equals the back URL;
                // the flag is reset here so it applies to one load only. A load that is not a
                // click gets the fragment's last URL as its referer.
                boolean clicked = lastWasGet || renviTro.getRawQuery().equals(backUrl);
                lastWasGet = false;
                if (!clicked) {
                    clickFragment.setReferer(clickFragment.lastUrl);
                    Logger.a("Not a click? " + clickFragment.lastUrl);
                }

                BridgeRequest BridgeRequest = renviTro.rawRequest;
                List list;
                if (BridgeRequest == null || (list = BridgeRequest.getTags()) == null) {
                    // A request without tags uses ContentRequest.EMPTY, so the search test below
                    // never sees null.
                    list = ContentRequest.EMPTY;
                }
                boolean search = list.contains("search");

                PageLoader.replaceNext = true;
                Logger.a("Override, set referrer: " + renviTro.getRawQuery());
                // A target of "current" is opened on the UI thread in DEFAULT_MODE, straight
                // through PageLoader without UrlNavigator's checks.
                if ("current".equals(renviTro.getQuery())) {
                    activity.runOnUiThread(new UrlOpenRunnable(activity, renviTro, DEFAULT_MODE));
                    return true;
                } else {
                    if (search) {
                        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            activity.runOnUiThread(new InputMethodRunnable(imm, view, 1));
                        }
                    }
                    // Clicked links open natively in mode 1 unless UrlNavigator is finishing from
                    // a switch; in any other case the method returns false and WebView loads the
                    // URL itself.
                    if (clicked && !UrlNavigator.finishingFromSwitch) {
                        activity.runOnUiThread(new UrlOpenRunnable(activity, renviTro, 1));
                        return true;
                    }
                    return false;
                }
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request.isRedirect()) {
            // Only this overload marks redirects; the flag is read when a POST's page finishes.
            redirectPending = true;
        }
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
}
