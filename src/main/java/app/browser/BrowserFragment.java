/*
 * Shows one page address in a WebView, with a bottom bar of back, forward, refresh and
 * open-externally buttons. The address arrives as the "url" argument and is read in onCreateView;
 * onViewCreated then wires up the WebView client and the buttons, or sends the activity home when
 * no address is present. bindModule routes an address: non-web schemes are first offered to in-app
 * navigation, and then the page is fetched on a background LoadUrlTask. That task handles download
 * markers, 401 and 999 codes, redirects and calendar files, and its onPostExecute shows the body,
 * hands off a PDF, or opens another app. bottomLoaderPending carries state from onViewCreated to
 * the next onResume, so the loader stays visible during the first load.
 */
package app.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;

import app.errors.ApiError;
import app.auth.CacheChecker;
import app.auth.ResponseValidator;
import app.browser2.PageLoader;
import app.browser2.UrlNavigator;
import app.http.HttpResponse;
import app.renvitro.BridgeMessage;
import app.renvitro.RenviTroImpl;
import app.zallerex.FileDownloadTask;
import app.zallerex.IntentHelper;
import app.zallerex.UriUtils;
import logging.Logger;
import app.auth.PageOptions;
import app.site.KurogoSite;
import app.site.SiteTheme;
import app.urls.AppLinks;
import app.web.ModuleWebViewClient;
import app.web.WebChromeClientImpl;

import edu.kean.keanmobile.R;

import java.util.Locale;

import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;
import welbemex.kurogo.views.BottomBarLoader;
import urls.NavigationUrl;

/**
 * Displays a URL in a webview.
 */
public class BrowserFragment extends BaseWebFragment {
    public static final int DEFAULT_STATE = 0;
    /**
     * One listener serves all four buttons and branches on the clicked view's id.
     */
    public final NavigationClickListener navigationClickListener = new NavigationClickListener();

    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton refreshButton;
    public ImageButton externalButton;

    /**
     * Starts as the "url" argument; the back, forward and external actions overwrite it with the
     * WebView's current URL, and bindModule parses it when called with a null link.
     */
    public String pageUrl;
    /**
     * Stays null when the layout has no bottom menu, and is set to null on the empty-address path;
     * while null, button setup, tinting and updateNavButtons are all skipped, so the button fields
     * are never read.
     */
    public View bottomMenu = null;
    public PageOptions pageLoader;
    /* set when the view is created, so that the first resume
     * afterwards leaves the bottom loader showing
     */
    public boolean bottomLoaderPending = false;

    /**
     * Creates a browser fragment which takes a url as an argument
     * @param url the page to show
     * @return the new fragment
     */
    public static BrowserFragment newInstance(String url) {
        // Keeping the address in the arguments lets it survive fragment recreation, and
        // getViewModelKey also reads it from there.
        final BrowserFragment fragment = new BrowserFragment();
        final Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        Logger.debug("set argument " + url);
        return fragment;
    }

    /**
     * Standard createView method for fragments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the superclass returns no view, none of the lookups below run and pageUrl stays
        // unset.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            return null;
        }
        webView = (WebView) view.findViewById(R.id.urla_WebView);
        bottomBarLoader = (BottomBarLoader) view.findViewById(R.id.urla_bottomBarLoader);
        // This id may be missing from the layout, which leaves bottomMenu null and disables all
        // button handling.
        bottomMenu = view.findViewById(R.id.urla_bottomMenu);

        Bundle args = getArguments();
        if (args != null) {
            pageUrl = args.getString("url");
        }

        Logger.debug("read argument " + pageUrl);

        return view;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_browser;
    }

    @Override
    public final void onResume() {
        super.onResume();

        final FragmentActivity parent = getActivity();

        // The flag is true only on the first resume after onViewCreated, so the loader stays up
        // while the initial page loads; every later resume hides it.
        if (!bottomLoaderPending) {
            Logger.warn("resume hide bottom loader");
            if (parent instanceof ModuleActivity) {
                ((ModuleActivity) parent).hideBottomLoader();
            }
        }

        if (bottomMenu != null) {
            // With no theme, the bar and buttons keep their layout defaults.
            SiteTheme theme = KurogoSite.getTheme();

            if (theme != null) {
                bottomMenu.setBackgroundColor(theme.navbarBackgroundColor);
                boolean isThemeDark = false;

                // For example, a style of "DarkIcons" lowercases to "darkicons", which contains
                // "dark", so the dark button background is used; Locale.ENGLISH keeps the
                // lowercasing independent of the device locale.
                if (!TextUtils.isEmpty(theme.navbarIconStyle)
                        && theme.navbarIconStyle.toLowerCase(Locale.ENGLISH).contains("dark")) {
                    isThemeDark = true;
                }

                Logger.info("setting color on browser buttons");
                // A non-null bottomMenu means onViewCreated assigned all four buttons, which
                // tintButton dereferences.
                tintButton(backButton, theme.navbarTextColor, isThemeDark);
                tintButton(forwardButton, theme.navbarTextColor, isThemeDark);
                tintButton(refreshButton, theme.navbarTextColor, isThemeDark);
                tintButton(externalButton, theme.navbarTextColor, isThemeDark);
            }
            if (!bottomLoaderPending) {
                Logger.warn("resume hide bottom loader");
                if (parent instanceof ModuleActivity) {
                    ((ModuleActivity) parent).hideBottomLoader();
                }
            } else {
                Logger.warn("no theme for browser buttons");
            }
            updateNavButtons();
        }

        // Cleared after a single resume, so the pending state covers only the first resume.
        bottomLoaderPending = false;
    }

    @Override
    public final void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        Logger.debug("browser view created");

        // With a missing or empty address the fragment gives up: it opens home and nulls
        // bottomMenu, so onResume and updateNavButtons skip buttons that were never looked up, and
        // no WebView client is set.
        if (TextUtils.isEmpty(pageUrl)) {
            Logger.error("Fragment error, browser type with no url, returning home");
            PageLoader.replaceNext = true;

            PageLoader.openHome((ModuleActivity) getActivity());
            bottomMenu = null;
            return;
        }

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof ModuleActivity) {
            ((ModuleActivity) fragmentActivity).showBottomLoader();
        }

        if (getContext() != null) {
            // WebView settings are applied only while the fragment has a context.
            WebChromeClientImpl.configureWebSettings(getContext(), webView);
        }

        // The client receives this fragment and the mode string from getNavigationMode, which is
        // "internal" in this class.
        webView.setWebViewClient(new ModuleWebViewClient(this, getNavigationMode()));

        if (bottomMenu != null) {
            backButton = (ImageButton) view.findViewById(R.id.urla_action_back);
            // Back, forward and refresh start disabled; updateNavButtons enables them once the
            // WebView has history or a URL, while the external button is left enabled.
            backButton.setEnabled(false);
            forwardButton = (ImageButton) view.findViewById(R.id.urla_action_forward);
            forwardButton.setEnabled(false);
            refreshButton = (ImageButton) view.findViewById(R.id.urla_action_refresh);
            refreshButton.setEnabled(false);

            externalButton = (ImageButton) view.findViewById(R.id.urla_action_external);
            refreshButton.setOnClickListener(navigationClickListener);
            backButton.setOnClickListener(navigationClickListener);
            forwardButton.setOnClickListener(navigationClickListener);
            externalButton.setOnClickListener(navigationClickListener);
        }

        // Read by the next onResume, which leaves the bottom loader visible once.
        bottomLoaderPending = true;

        if (getActivity() != null) {
            // This cast assumes the host is a ModuleActivity.
            ActionBar bar = ((ModuleActivity) getActivity()).getSupportActionBar();
            if (bar != null) {
                bar.show();
            }
        }
    }

    /**
     * Get a unique key associated with the url for the module saved instance page
     */
    @Override
    public String getViewModelKey() {
        // Fragments with the same address share a key, and all instances without arguments share
        // the constant; arguments that lack "url" give a null key.
        String viewModelKey;
        Bundle args = getArguments();

        if (args != null) {
            viewModelKey = args.getString("url");
        } else {
            viewModelKey = "OKBrowserFragment";
        }

        return viewModelKey;
    }

    @Override
    public final void bindModule(BridgeMessage link) {
        String uString;
        boolean fromViewModel = false;
        if (link == null) {
            link = AppLinks.parseUrl(pageUrl);
            fromViewModel = true;
        }

        if (link != null) {
            // The raw query is treated as the target address for the rest of this method.
            uString = link.getRawQuery();
            Logger.debug("Browser Fragment mPageAddress: " + uString);

            Uri fragUri = Uri.parse(uString);
            String fragUriScheme = fragUri.getScheme();
            // An address with no scheme skips both branches and is loaded unchanged.
            if (!TextUtils.isEmpty(fragUriScheme)) {
                // For example, a "mailto" address is offered to in-app navigation, while "http"
                // and "https" fall to the else branch.
                if (!fragUriScheme.equals("http") && !fragUriScheme.equals("https")) {
                    // not a web-like url: try to deep-link to a module within the app
                    ModuleActivity activity = (ModuleActivity) getActivity();
                    // The link must be a NavigationUrl for this cast; a handled address stops here
                    // with no page load.
                    if (UrlNavigator.handleUrl(activity, (NavigationUrl) link)) {
                        return;
                    }
                    // When the address cannot be handled and nothing is loaded yet, the user sees
                    // an error and is sent back; otherwise the page already showing is reloaded
                    // instead.
                    if (webView == null || webView.getUrl() == null) {
                        Toast.makeText(activity,
                                getString(R.string.generic_error_description),
                                Toast.LENGTH_SHORT).show();
                        if (activity != null) {
                            activity.onBackPressed();
                        }
                        return;
                    }
                    uString = webView.getUrl();
                } else {
                    // For web addresses the loader is hidden, and the page now showing becomes the
                    // referer for the next request.
                    FragmentActivity fragmentActivity = getActivity();
                    if (fragmentActivity instanceof ModuleActivity) {
                        ((ModuleActivity) fragmentActivity).hideBottomLoader();
                    }

                    if (webView != null && webView.getUrl() != null) {
                        BridgeMessage refUrl = AppLinks.parseUrl(webView.getUrl());
                        if (refUrl != null) {
                            setReferer(refUrl.getRawQuery());
                        }
                    }
                }
            }

            // async-execute url load task
            if (fromViewModel) {
                // Passing any argument makes params non-empty in doInBackground, which selects the
                // direct fetch.
                new LoadUrlTask(this, referer, uString).execute(true);
            } else {
                new LoadUrlTask(this, referer, uString).execute();
            }
        }
    }

    /**
     * Called when the webview has completed its page load
     */
    public void onLoadComplete() {
        // Nothing is updated once the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        // hide the progress bar bottom loader
        if (KurogoApplication.instance.isReady()
                && bottomBarLoader.getVisibility() == View.VISIBLE) {
            // The progress bar is hidden only after the application reports ready.
            bottomBarLoader.setVisibility(View.GONE);
        }

        updateNavButtons();

        FragmentActivity activity = getActivity();
        if (activity instanceof ModuleActivity) {
            ((ModuleActivity) activity).hideBottomLoader();
        }
    }

    /**
     * MULTIPLY keeps the icon's shape and transparency while coloring it; white icon pixels take
     * the theme color exactly.
     */
    public final void tintButton(ImageButton btn, int color, boolean isThemeDark) {
        if (isThemeDark) {
            btn.setBackgroundResource(R.drawable.bg_browser_btn_dk);
        } else {
            btn.setBackgroundResource(R.drawable.bg_browser_btn);
        }
        btn.getDrawable().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
    }

    /**
     * Enabled buttons are drawn fully opaque (255); disabled ones at 102, which is 40 percent of
     * 255.
     */
    public final void updateButtonAlpha(ImageButton btn) {
        if (btn.isEnabled()) {
            btn.getDrawable().setAlpha(255);
        } else {
            btn.getDrawable().setAlpha(102);
        }
        btn.invalidate();
    }

    public final void updateNavButtons() {
        if (bottomMenu == null) {
            return;
        }

        // Back and forward follow the WebView history; refresh is enabled only when a current URL
        // exists.
        backButton.setEnabled(webView.canGoBack());
        updateButtonAlpha(backButton);
        forwardButton.setEnabled(webView.canGoForward());
        updateButtonAlpha(forwardButton);
        if (webView != null && webView.getUrl() == null) {
            refreshButton.setEnabled(false);
        } else {
            refreshButton.setEnabled(true);
        }
        updateButtonAlpha(refreshButton);
    }

    public String getNavigationMode() {
        return "internal";
    }

    private final class NavigationClickListener implements View.OnClickListener {

        @Override
        public final void onClick(final View v) {
            v.setEnabled(false); // Disable the button until we're finished

            int viewId = v.getId();

            // back-navigation
            if (viewId == R.id.urla_action_back) {
                // When the WebView cannot go back, the button stays disabled after the click.
                if (webView.canGoBack()) {
                    webView.goBack();
                    pageUrl = webView.getUrl();

                    updateNavButtons();
                    v.setEnabled(true);
                } else {
                    Logger.warn("back should already be disabled");
                }
                // forward-navigation
            } else if (viewId == R.id.urla_action_forward) {
                if (webView.canGoForward()) {
                    webView.goForward();
                    pageUrl = webView.getUrl();

                    updateNavButtons();
                    v.setEnabled(true);
                }
                // refresh current page
            } else if (viewId == R.id.urla_action_refresh) {
                // Refresh re-enables the button whether or not a URL was present.
                if (webView.getUrl() == null) {
                    Logger.warn("null mPageAddress in refresh");
                } else {
                    // After clearing the cache, the current URL is passed back through bindModule
                    // as a non-null link, so the task runs without a parameter and delegates to
                    // ReloadPageTask.
                    webView.clearCache(true);
                    BrowserFragment.this.bindModule(AppLinks.parseUrl(webView.getUrl()));
                }
                v.setEnabled(true);
                // open current page in external browser
            } else if (viewId == R.id.urla_action_external) {
                // The live WebView URL is preferred; otherwise the address from the arguments is
                // used.
                if (webView.getUrl() != null) {
                    pageUrl = webView.getUrl();
                }

                if (pageUrl != null) {
                    // ACTION_VIEW leaves the choice of app to the system; when no URL is available
                    // the button stays disabled.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(pageUrl));
                    BrowserFragment.this.startActivity(i);
                    v.setEnabled(true);
                } else {
                    Logger.warn("mPageAddress activity external action has empty URL");
                }
            }
        }
    }

    // static nested, so that it doesn't hold onto the parent fragment;
    // the fragment is only reached through a weak reference.
    public static final class LoadUrlTask extends ReloadPageTask {

        /**
         * Set only when the direct-fetch path accepts a response, and otherwise left at 0;
         * onPostExecute compares it with 401 to choose the challenge handling.
         */
        public int responseCode;

        public LoadUrlTask(BrowserFragment frag, String referer, String address) {
            super(frag, referer, address);
        }

        @Override
        public final String[] doInBackground(Object... params) {
            BaseWebFragment fragment = fragmentRef.get();

            // fragment could be null if user navigated away, or destroyed
            if (fragment == null) {
                cancel(true);
                return null;
            }

            FragmentActivity activity = fragment.getActivity();

            // The parsed address is cast to RenviTroImpl so its query parameters can be checked.
            RenviTroImpl renviTro = (RenviTroImpl) AppLinks.parseUrl(url);
            // Addresses carrying _renvitro_download are fetched as files. PDFs are saved, and
            // calendar data (MIME text/calendar or an address ending in .ics) goes to the calendar
            // download. This branch returns null in every case; a started download cancels the
            // task, so only a download that could not start shows the error.
            if (renviTro != null && renviTro.hasQueryParam("_renvitro_download")) {
                // From its use here, data[0] holds an address or file name and data[2] holds a
                // MIME type.
                Context context = fragment.getContext();
                String address = url;
                HttpResponse download = CacheChecker.fetchDownload(context, address);
                if (ResponseValidator.isBadResponse(download)) {
                    Logger.error("bad response: " + address);
                } else if (download != null) {
                    String[] data = PageLoader.extractResponseData(download.raw);
                    if (data != null && data[2] != null) {
                        if (data[2].equals("application/pdf")) {
                            Logger.debug("filename from downLoadUrl "
                                    + FileDownloadTask.startResponseDownload(context, download, data[2]));
                            cancel(true);
                        } else if (data[2].equals("text/calendar") || data[0].endsWith(".ics")) {
                            // A calendar download is started from the original address, not from
                            // the extracted data.
                            FileDownloadTask.downloadCalendarFile(context, address);
                            Uri.parse(address).getLastPathSegment();
                            cancel(true);
                        }
                    }
                }
                Logger.debug("BrowserFragment starting download");
                return null;
            }

            // A task started without arguments is handled entirely by ReloadPageTask.
            if (params.length == 0) {
                return super.doInBackground(params);
            }

            HttpResponse pageAsResponse = CacheChecker.fetchPage(fragment.getContext(), url);

            if (pageAsResponse != null) {

                // accept success, a 401 challenge, and also the custom 999 code when it is not a redirect
                if (pageAsResponse.isSuccessful()
                        || pageAsResponse.code == 401
                        || (pageAsResponse.code == 999
                        && !pageAsResponse.isRedirect())) {
                    // For example, a 200, a 401 or a non-redirect 999 is accepted and its code
                    // recorded, while a 302 or a 500 goes to the else branch.
                    responseCode = pageAsResponse.code;
                } else {
                    Logger.warn("unsuccessful LoadUrl task " + pageAsResponse.code);
                    // navigate on redirect
                    if (pageAsResponse.isRedirect()) {
                        // A redirect ends the task only when its target parses, has a raw query,
                        // and is accepted by UrlNavigator while the host is a ModuleActivity.
                        String redirectUrl = pageAsResponse.header("Location");
                        BridgeMessage redirectLink = AppLinks.parseUrl(redirectUrl);

                        if (redirectLink != null) {
                            // confirm that we are able to handle this URL internally further.
                            if (((RenviTroImpl) redirectLink).getRawQuery() != null) {
                                if ((activity instanceof ModuleActivity) && UrlNavigator.handleUrl((ModuleActivity) activity, (NavigationUrl) redirectLink)) {
                                    pageAsResponse.close();
                                    cancel(true);
                                    return null;
                                }
                            }
                        }

                        Logger.debug("Cannot follow Location redirect URL: " + redirectUrl);
                    }

                    // An unhandled redirect or a failure returns null, which onPostExecute reports
                    // with ApiError unless the task was cancelled.
                    pageAsResponse.close();
                    return null;
                }
                Logger.verbose("response ok? " + responseCode);
            } else {
                Logger.warn("unsuccessful LoadUrl task " + "null response");
                return null;
            }

            // The body data is extracted before the response is closed.
            String[] result = PageLoader.extractResponseData(pageAsResponse.raw);
            pageAsResponse.close();
            if (result != null) {
                // Calendar data found after a normal fetch is downloaded instead of shown, and
                // cancelling suppresses onPostExecute's display.
                if ("text/calendar".equals(result[2]) || result[0].endsWith(".ics")) {
                    FileDownloadTask.downloadCalendarFile(fragment.getContext(), result[0]);
                    cancel(true);
                    return null;
                }
            }
            return result;
        }

        @Override
        public final void onPostExecute(final String[] responseData) {
            Logger.verbose("Browser fragment post-execute");
            BaseWebFragment fragment = fragmentRef.get();
            ModuleActivity activity = null;
            if (fragment != null) {
                // The fragment's loaded flag is reset before any result is handled.
                fragment.loaded = false;
                activity = (ModuleActivity) fragment.getActivity();
            }

            // A cancelled task, such as a started download or an in-app navigation, shows nothing;
            // an uncancelled null result shows ApiError.
            if (activity != null && !activity.isFinishing() && !isCancelled()) {
                if (responseData == null) {
                    ApiError.show(activity);
                } else if (responseCode == 401) {
                    // On a 401 the WebView requests the page itself, using the extracted address
                    // or else the task's own, and the early return leaves the buttons and the
                    // loader unchanged.
                    if (responseData.length > 0
                            && !TextUtils.isEmpty(responseData[0])) {
                        fragment.webView.loadUrl(responseData[0]);
                    } else {
                        fragment.webView.loadUrl(url);
                    }
                    Logger.debug("browser 401 auth prompt " + url);
                    return;
                } else if (responseData.length > 2
                        && !TextUtils.isEmpty(responseData[2])) {

                    // Text MIME types are rendered in the WebView, a PDF goes to FileDownloadTask,
                    // and any other type is offered to other apps through a chooser.
                    if (UriUtils.textMimeTypes.contains(responseData[2])) {
                        Logger.verbose("LoadUrl task loading response into webview");
                        PageLoader.showResponse(fragment, responseData);
                    } else if ("application/pdf".equals(responseData[2])) {
                        new FileDownloadTask(responseData[0], activity).execute();
                    } else {
                        // Open an intent if we need to
                        if (fragment.getContext() != null) {
                            IntentHelper.openWithChooser(fragment.getContext(), Uri.parse(responseData[0]));
                        }
                    }
                } else {
                    // A short array, or one with an empty MIME type, is treated as displayable
                    // content.
                    Logger.verbose("LoadUrl task loading response into webview");
                    PageLoader.showResponse(fragment, responseData);
                }

                ((BrowserFragment) fragment).updateNavButtons();
                // the request is complete, so the bottom loader can be hidden again
                activity.hideBottomLoader();
            } else {
                Logger.warn("LoadUrl task has no context");
            }
        }
    }
}
