/*
 * Connects the module WebViews to the app: it handles their page lifecycle, errors, HTTP auth
 * challenges and URL loading, and receives link, form and ajax events from the JavaScript bridge.
 * Bridge callbacks record state in public fields (the last method, a pending redirect, the form
 * action and JSON, a back URL). The WebView callbacks later read and reset that state. Most
 * WebView callbacks first compare the WebView against the activity's current fragment and stop
 * early when it no longer matches. A static launcher queued in pendingLoad runs on the next page
 * start of any instance, guarded by the shared pageLock.
 */
package app.web;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.Toast;

import app.auth.CacheChecker;
import app.auth.KurogoAuthenticator;
import bridge.BridgeLauncher;
import bridge.WebBridge;
import app.browser.BaseWebFragment;
import app.browser.KgoFragment;
import app.browser2.PageLoader;
import app.browser2.UrlNavigator;
import app.credentials.Credentials;
import app.renvitro.RenviTro;
import logging.Logger;
import app.module.ModuleBaseActivity;
import app.module.ModuleRunnable;
import app.renvitro.RenviTroCreator;

import edu.kean.keanmobile.R;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;

import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;
import welbemex.kurogo.webview.KgouiWebView;

/*
    A WebViewClient for the module WebViews.
    Also receives the events of the JS bridge.
 */

public class ModuleWebViewClient2 extends WebViewClient implements JsBridge.BridgeListener, WebBridge {


    /**
     * Static, so one lock is shared by every instance and guards pendingLoad.
     */
    public static final Object pageLock = new Object();
    /**
     * Static and consumed once: the next onPageStarted on any instance takes it, clears it and
     * launches it.
     */
    public static BridgeLauncher pendingLoad;

    /**
     * Set false when a page starts and true when it finishes, even when the finish comes from a
     * WebView that no longer matches.
     */
    public boolean pageFinished = false;

    /**
     * Set by an ajax submit and cleared at the end of onPageFinished; while it is set, a finished
     * page does not replace the fragment's lastUrl.
     */
    public boolean pendingRedirect;

    /**
     * Reset to "GET" when a page finishes, so lastRequestWasPost is true only until the next
     * finished page.
     */
    public String lastMethod;

    /**
     * Set by a GET form submit and cleared in shouldOverrideUrlLoading after it resets the
     * fragment's alreadyNavigatedBack flag.
     */
    public boolean lastWasGet;

    /**
     * Holds the form's action, not its body; set only for POST submits while a fragment WebView
     * exists.
     */
    public String formBody;

    /**
     * Holds the JSON form contents from the bridge for the same POST submits.
     */
    public String formContents;
    /**
     * A weak reference, so the client does not keep a finished activity alive; it is resolved
     * through PageLoader.activityFrom on each use.
     */
    public final WeakReference<ModuleActivity> activityRef;
    /**
     * The value getRawQuery returned for the last clicked link; the auth handler navigates to it,
     * and URL overriding compares against it.
     */
    public String backUrl;

    public ModuleWebViewClient2(ModuleActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * An empty or null URL clears backUrl, but a URL that fails to parse or has no raw query
     * leaves the earlier value in place; onPageFinished calls this with null to clear it after
     * each page.
     */
    @Override
    public final void onLinkClick(String url) {

            Logger.debug("Set click link: " + url);

            if (url == null || url.isEmpty()) {
                backUrl = null;
            } else {
                RenviTro renviTro = RenviTroCreator.create(url);
                if (renviTro != null && renviTro.getRawQuery() != null) {
                    backUrl = renviTro.getRawQuery();
                }
            }

    }

    /**
     * Methods other than GET and POST are only recorded in lastMethod.
     */
    @Override
    public final void onFormSubmit(JsBridge.FormRequestContents contents) {
            lastMethod = contents.mMethod;
            if (lastMethod.equalsIgnoreCase("GET")) {
                lastWasGet = true;
                return;
            }

            if (lastMethod.equalsIgnoreCase("POST")) {
                ModuleActivity maybeActivity = PageLoader.activityFrom(activityRef);
                if (maybeActivity != null) {
                    BaseWebFragment fragment = maybeActivity.getCurrentFragment();
                    if (fragment != null && fragment.webView != null) {
                        // the form contents may hold credentials, so only the encoding type is logged
                        String string = "Encoding type: " + contents.mEnctype;
                        Logger.debug("nextMessageIsFormRequest: ".concat(string));
                        formBody = contents.mAction;
                        formContents = contents.mJson;
                    } else {
                        Logger.debug("null fragment after form submit");
                    }
                }
            }
    }

    /**
     * Only records the method and marks a redirect as pending, which keeps onPageFinished from
     * overwriting the fragment's lastUrl.
     */
    @Override
    public final void onAjaxSubmit(JsBridge.AjaxRequestContents contents) {
            lastMethod = contents.mMethod;
            pendingRedirect = true;
    }

    /**
     * Returns false when the activity is gone or finishing, so callers carry on; returns true when
     * there is no current fragment or the fragment's WebView is null or differs from the given
     * view.
     */
    public final boolean isStaleView(WebView view) {
        ModuleActivity activity = PageLoader.activityFrom(activityRef);

            if (activity == null || activity.isFinishing())
                return false;

            String kurogoUrl = KurogoApplication.kurogoUrl;
            BaseWebFragment fragment = activity.getCurrentFragment();
            if (fragment == null)
                return true;
            return (fragment.webView == null || !fragment.webView.equals(view));

    }

    /**
     * Checks for null before comparing, and the comparison ignores case, so "post" also counts.
     */
    public final boolean lastRequestWasPost() {
        String method = lastMethod;
        boolean isNotNull = !( method == null );
        boolean withinPost = isNotNull && lastMethod.equalsIgnoreCase("POST");
        if (withinPost)
            Logger.debug("Last request was POST");
        return withinPost;
    }



    /**
     * The original URL is set only when either stored URL is still null, so later pages keep the
     * first one.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
            Logger.debug("onPageFinished: " + url);
            pageFinished = true;
            if (isStaleView(view)) {
                Logger.debug("cancel page finished, activity webview is not a match");
                return;
            }
            // Marks the finished page as a GET so a completed POST no longer counts as the last
            // request.
            lastMethod = "GET";
            ModuleActivity activity = PageLoader.activityFrom(activityRef);
            if (activity != null) {
                activity.updateBottomLoader(false);
                BaseWebFragment fragment = activity.getCurrentFragment();
                if (fragment instanceof KgoFragment) {

                    // Only network URLs are stored on the fragment.
                    if (URLUtil.isNetworkUrl(url)) {
                        KgoFragment kgoFragment = (KgoFragment) fragment;
                        String originalUrl = kgoFragment.originalUrl;
                        String lastUrl = kgoFragment.lastUrl;
                        if (originalUrl == null || lastUrl == null) {
                            kgoFragment.setOriginalUrl(url);
                        }

                        if (!pendingRedirect)
                            kgoFragment.setLastUrl(url);
                    }
                }
                if (view instanceof KgouiWebView) {
                    KgouiWebView checkedView = (KgouiWebView) view;

                    // Injects the bridge's intercept script first, then reads the page's current
                    // location, which AjaxUrlCallback receives.
                    view.evaluateJavascript(JsBridge.getInterceptHeader(), null);
                    view.evaluateJavascript("window.location.href", new AjaxUrlCallback(this));


                }
            }

            // Clears backUrl and the pending redirect so they apply only to the navigation that
            // just finished.
            onLinkClick(null);
            pendingRedirect = false;


    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        pageFinished = false;
        // Reading and clearing under the lock makes sure a queued launcher runs once, even if two
        // clients start pages at the same time.
        synchronized (pageLock) {
            BridgeLauncher toLaunch = pendingLoad;
            pendingLoad = null;
            if (toLaunch != null) {
                toLaunch.launch();
            }
        }

    }



    /**
     * Hides the bottom loader so a failed load does not leave it showing, then logs the failure.
     */
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            ModuleActivity activity = PageLoader.activityFrom(activityRef);
            if (activity != null) {
                activity.hideBottomLoader();
            }

            String string = "Error loading page | Error code: " + errorCode + " : " + description + " | URL: " + failingUrl;
            Logger.error(string);

    }
    /**
     * Unpacks the request-based error into code, description and URL and passes them to the older
     * overload, so both versions are handled the same way.
     */
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        int errorCode = error.getErrorCode();
        CharSequence descriptionSequence = error.getDescription();
        String description = descriptionSequence.toString();
        String url = request.getUrl().toString();
        onReceivedError(view, errorCode, description, url);
    }

    /**
     * Tries sources in order: credentials found for the host and realm, then the WebView's stored
     * username and password, then a return to backUrl; if none applies, it cancels and shows an
     * error toast.
     */
    @Override
    public final void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
        if (isStaleView(view)) {
                Logger.debug("cancel auth request, activity webview is not a match");
                handler.cancel();
                return;
            }

            Logger.debug("webview got auth challenge! " + view.getUrl());

            Credentials credentials = KurogoAuthenticator.findCredential(host, realm);

            if (credentials != null)
                handler.proceed(credentials.getUsername(), credentials.getPassword());
            else {
                ModuleActivity activity = PageLoader.activityFrom(activityRef);
                if (activity == null) {
                    Logger.error("no activity, cancel auth challenge!");
                    handler.cancel();
                    return;
                }
                String[] reqLoginInfo = null;
                // VERSION CODES
                // O                             26
                // N_MR1                         25
                // N                             24
                int buildVersion = Build.VERSION.SDK_INT;
                // The WebViewDatabase read is used from API 26 on, and the WebView's own getter
                // below that level.
                boolean isOreoVersion = buildVersion >= Build.VERSION_CODES.O;
                if (handler.useHttpAuthUsernamePassword()) {
                    /*
                        using special username and password stored by the webview
                        expected to be a set of two strings.
                     */

                    if (isOreoVersion) {
                        /*
                            webview getHttpAuthUsernamePassword() method deprecated as of Oreo,
                            so the credentials are read from the webview database instead.
                         */
                        WebViewDatabase databaseInstance = WebViewDatabase.getInstance(activity);
                        reqLoginInfo = databaseInstance.getHttpAuthUsernamePassword(host, realm);
                    } else {
                        reqLoginInfo = view.getHttpAuthUsernamePassword(host, realm);
                    }


                    // Only a pair of exactly two entries is used; otherwise the code falls through
                    // to the backUrl and error paths.
                    if (reqLoginInfo != null && reqLoginInfo.length == 2) {
                        String name = reqLoginInfo[0];
                        String pw = reqLoginInfo[1];
                        handler.proceed(name, pw);

                        return;
                    }
                }

                // Cancels the challenge before opening the earlier page, so the handler is always
                // resolved exactly once.
                if (!TextUtils.isEmpty(backUrl)) {
                        /*
                            send back to last page
                         */

                    handler.cancel();
                    PageLoader.openUrlString(activity, backUrl);
                    return;
                }



                String msg = "error - can't handle challenge!";
                Logger.error(msg);
                handler.cancel();
                Toast.makeText(activity, R.string.generic_error_description, Toast.LENGTH_LONG).show();

            }
    }

    /**
     * When the bridge's scheme handler accepts the URL, an empty text/html response is returned so
     * the WebView loads nothing for it; otherwise the default result lets the WebView fetch
     * normally.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().normalizeScheme().toString();
            RenviTro renviTro = RenviTroCreator.create(url);
            if (renviTro != null && UrlNavigator.handleUrlScheme(PageLoader.activityFrom(activityRef), renviTro)) {
                Logger.debug("bridge returning response");
                byte[] bytes = new byte[0];
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                WebResourceResponse webResourceResponse = new WebResourceResponse("text/html", "utf-8", byteArrayInputStream);
                return webResourceResponse;
            }
            return super.shouldInterceptRequest(view, request);
    }

    /**
     * Returns false to let the WebView load the URL and true to block it; URLs that fail to parse,
     * carry the user info "kgobridge", or arrive with no activity are loaded normally, while those
     * from a WebView that no longer matches are blocked.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            RenviTro url;
            Logger.debug("shouldOverrideUrlLoading: " + urlString);
            if (super.shouldOverrideUrlLoading(view, urlString)) {
                return true;
            }
            url = RenviTroCreator.create(urlString);

            if (url == null) {
                return false;
            }

            String user = url.getUserInfo();
            if ("kgobridge".equals(user)) {
                return false;
            }

            if (isStaleView(view)) {
                Logger.debug("Finish override, activity webview is not a match");
                return true;
            }
            ModuleActivity maybeActivity = PageLoader.activityFrom(activityRef);
            if (maybeActivity != null) {
                KurogoApplication kgo = KurogoApplication.instance;
                // Loads normally when the application is ready or the raw query is cached;
                // otherwise it stops loading and blocks.
                if (kgo.isReady() || CacheChecker.isCached(url.getRawQuery())) {
                    BaseWebFragment navigateToFragment = maybeActivity.getCurrentFragment();
                    if (navigateToFragment instanceof KgoFragment) {
                        if (navigateToFragment.webView != null) {
                                        ((KgoFragment) navigateToFragment).setNavigationParent(url.getQuery());
                        }
                        // For example, after a GET form submit, or when the raw query equals the
                        // earlier link's backUrl, the fragment may navigate back again.
                        if (lastWasGet || (url.getRawQuery() != null &&
                                url.getRawQuery().equals(backUrl) )) {
                            String logMessage = "Resetting alreadyNavigatedBack to false for fragment tag: " + navigateToFragment.getTag();
                            Logger.debug(logMessage);
                            ((KgoFragment) navigateToFragment).alreadyNavigatedBack = false;
                            lastWasGet = false;
                        }
                    }
                    final ModuleActivity activity2 = maybeActivity;
                    Runnable uiThreadRunner = new ModuleRunnable(activity2,2);
                    activity2.runOnUiThread(uiThreadRunner);

                    return false;
                }
                // The raw query is itself parsed as a URL, and only the cache state of that URL's
                // raw query decides whether the connection error toast is shown.
                String targetUrl = url.getRawQuery();
                view.stopLoading();
                RenviTro inUrl = RenviTroCreator.create(targetUrl);


                if (inUrl != null && CacheChecker.isCached(inUrl.getRawQuery())) {
                    Logger.debug("url is in cache");
                } else {
                    Logger.debug("net error toast");
                    ModuleBaseActivity.showToastErrorFromCallback(R.string.error_connection_not_established_detail);
                }
                return true;

        }
        return false;
    }

    /**
     * Passes the request's URL to the string overload so both versions take the same path.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }
}
