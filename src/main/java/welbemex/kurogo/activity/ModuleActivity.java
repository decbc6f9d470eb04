/*
 * Hosts the app's web-content fragments in the content frame and routes every kind of navigation
 * through UrlNavigator and PageLoader: menu clicks, back presses, new intents, login results and
 * results from launched activities. Bridge launchers are kept in a map keyed by request code;
 * startActivityForHandler stores one before launching and onActivityResult hands the result over
 * and then removes it. Several flows share state outside the activity: the static UrlNavigator
 * flags loaderSuppressed and finishingFromSwitch, and toolbar tags. The R.id.content_frame tag
 * holds the URL from loadContent, and the R.id.loginLoader and R.string.refresh tags are also read
 * here. onResume registers the content-update receiver and onPause unregisters it, so update
 * snackbars appear only while the activity is in the foreground.
 */
package welbemex.kurogo.activity;

import app.auth.CacheChecker;
import app.auth.HelloRequest;
import auth.LoginApi;
import app.auth.OutboundLinkRequest;
import app.auth.PageInterceptor;

import base.BaseActivity;

import bridge.BridgeLauncher;
import bridge.Callback;
import bridge.CallbackResult;

import app.browser.BaseWebFragment;
import app.browser.KgoFragment;
import app.browser.LoginFragment;
import app.browser.SplashDialogFragment;
import app.browser.SplashFragment2;
import app.browser.WebViewFilter;

import app.config.AppConfig;
import app.config.PluginRegistry;

import app.dependencies.EntryPointDependencies;

import app.dialog.DialogUtils;

import app.renvitro.RenviTro;

import logging.Logger;

import app.zallerex.LoginUtils;

import app.menu.MenuModel;
import app.auth.PageOptions;

import app.module.ActivityTask;
import app.module.ModuleActionFunction;
import app.module.ModuleBaseActivity;
import app.module.ModuleRunnable;
import app.module.MultiTaskRunnable;

import app.browser2.PageLoader;
import app.browser2.PageResponseCallback;
import app.browser2.UrlNavigator;

import app.util.ActionOption;

import app.site.KurogoSite;
import app.site.SiteTheme;

import util.ViewUtils;

import urls.KgoUrlCreator;

import views.ViewFinder;

import app.web.WebChromeClientImpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;

import edu.kean.keanmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;

import welbemex.kurogo.application.KurogoApplication;
import welbemex.kurogo.cookies.AppExitCookieCleanupService;

/**
 * Implements the login listener and the bridge Callback, so login API results and bridge scripts
 * arrive at this activity rather than at a fragment.
 */
public class ModuleActivity extends NavigationActivity implements
        LoginApi.LoginListener, Callback {

    /**
     * Bridge launchers keyed by request code. The map is created lazily on the first launch, loses
     * each entry once its result is delivered, and is set to null in onDestroy, so every reader
     * has to allow for null the way hasHandler does.
     */
    public SparseArray<BridgeLauncher> pendingHandlers;

    /**
     * Dialogs tied to this screen. clearDialogs dismisses them and empties the list on every
     * pause.
     */
    public final ArrayList<AlertDialog> dialogs = new ArrayList<>();

    /**
     * Set by onNewIntent when the new intent carries extras or a resolvable URL. onResume clears
     * it and, when a fragment is showing, navigates to the intent's "url" extra.
     */
    public boolean newIntentReceived = false;

    /**
     * Used by the content-update receiver and by onBackPressed without a null check, so it must be
     * assigned before either runs.
     */
    public Snackbar updateSnackbar;

    public Bundle savedState;

    /**
     * The "url" extra uses the same key that onNewIntent writes and onResume reads back.
     */
    public static Intent createIntent(Context context, String url) {
        Intent i = new Intent(context, ModuleActivity.class);
        i.putExtra("url", url);
        return i;
    }

    /**
     * The handler is stored before the activity starts, so that a result for requestCode can find
     * it. A second launch with the same code replaces the earlier handler because SparseArray.put
     * overwrites the entry.
     */
    @Override
    public final void startActivityForHandler(Intent intent, BridgeLauncher handler, int requestCode) {
        if (pendingHandlers == null) {
            pendingHandlers = new SparseArray<>();
        }
        pendingHandlers.put(requestCode, handler);
        UrlNavigator.startActivityMaybeForResult(this, intent, requestCode);
        Logger.info("start activity for handler " + requestCode);
    }

    public final boolean hasHandler(int requestCode) {
        // Returns false before the first launch and after onDestroy (map null), and also while no
        // launches are pending (map empty).
        return pendingHandlers != null && pendingHandlers.size() > 0 && pendingHandlers.indexOfKey(requestCode) >= 0;
    }

    /**
     * Taken once per activity instance when the field is initialised, from KgoUrlCreator's cache
     * for the application instance.
     */
    public final EntryPointDependencies sessionHelper = KgoUrlCreator.INSTANCE.getOrCreateCache(KurogoApplication.instance);

    @Override
    public final void onPause() {
        // Order matters on the way down: dialogs are dismissed and the fragment is paused before
        // the receiver is removed, so no update snackbar is shown over a paused screen.
        super.onPause();

        // getCurrentFragment returns null while the splash fragment occupies the content frame, so
        // the fragment pause is skipped then.
        BaseWebFragment f = getCurrentFragment();
        clearDialogs();
        if (f != null) {
            f.onPause();
        }

        LocalBroadcastManager.getInstance(ModuleActivity.this)
                .unregisterReceiver(contentUpdateReceiver);
    }

    @Override
    public final void onLoginResult(final String resultUrl, boolean success) {
        Logger.debug("login API return to Module");
        final ModuleActivity activity = ModuleActivity.this;
        // The body touches views, toasts and fragments, so it is posted to the UI thread whatever
        // thread delivers the login result.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                RenviTro returnedUrl = null;
                // This first block only decides whether the generic error toast is shown. The
                // returnedUrl it computes is replaced by the selection below.
                if (!TextUtils.isEmpty(resultUrl)) {
                    returnedUrl = KgoUrlCreator.create(resultUrl);
                    if (returnedUrl != null) {
                        Logger.debug("set fragment after login");
                    } else {
                        Toast.makeText(ModuleActivity.this, R.string.generic_error_description, Toast.LENGTH_SHORT).show();
                        Logger.debug("null return to Module parameter");
                    }
                } else {
                    Toast.makeText(ModuleActivity.this, R.string.generic_error_description, Toast.LENGTH_SHORT).show();
                    Logger.debug("null return to Module parameter");
                }

                // Shows the bottom loader only if a fragment is currently visible; see
                // updateBottomLoader.
                activity.updateBottomLoader(true);
                Logger.debug("call for new fragment after Login API call");

                // An empty resultUrl, or one parseUrl rejects, falls back to the site home URL.
                // For example, resultUrl "" leads to KgoUrlCreator.create(KurogoSite.homeUrl),
                // while a parseable URL is used exactly as parsed.
                if (TextUtils.isEmpty(resultUrl) || KgoUrlCreator.parseUrl(resultUrl) == null) {
                    String redirectUrl = KurogoSite.homeUrl;
                    returnedUrl = KgoUrlCreator.create(redirectUrl);
                } else {
                    RenviTro redirecUrl = KgoUrlCreator.parseUrl(resultUrl);
                    returnedUrl = redirecUrl;
                }

                // Null only when the home URL itself yields no RenviTro. In that case nothing is
                // loaded.
                if (returnedUrl != null) {
                    // The page is looked up by its raw query, and the PageResponseCallback bound
                    // to this activity and URL is given the response.
                    CacheChecker.checkCache(returnedUrl.getRawQuery(),
                            new PageResponseCallback(activity, returnedUrl));
                }
            }
        });
    }

    @Override
    public final void executeJavascript(CallbackResult result) {
        // The script is evaluated in the web view of whichever fragment getCurrentFragment
        // returns. The result callback is null, so any value the script returns is discarded.
        final String jsUrl = result.getScript();
        getCurrentFragment().webView
                .evaluateJavascript(jsUrl, null);
        Logger.verbose("Executing javascript: " + jsUrl);
    }

    /**
     * Resolves where to go after a login screen is left. If the back URL resolves, the app returns
     * to it, but only when the current fragment is a LoginFragment in this activity. Otherwise, if
     * the back URL's _kgologin_authority matches the site authority and an auth-failed URL exists,
     * that URL is started. An unparseable back URL leads home. On every path the loader is
     * unsuppressed, finishingFromSwitch is cleared and the bottom loader is hidden.
     */
    public final void handleLoginBack(String backUrl) {
        Logger.info("login back: " + backUrl);
        // Suppresses the page loader while the navigation below runs; it is re-enabled near the
        // end of this method on every path.
        UrlNavigator.loaderSuppressed = true;
        RenviTro parsedBackUrl = KgoUrlCreator.create(backUrl);
        if (parsedBackUrl != null) {
            RenviTro returnUrl = (RenviTro) UrlNavigator.resolveUrl(parsedBackUrl);
            String authUrl = parsedBackUrl.getQueryParam("_kgologin_authority");
            BaseWebFragment previousFragment = getCurrentFragment();
            if (returnUrl != null) {
                Logger.info("Returning back to URL: " + returnUrl.getEncodedPath());
                if (previousFragment instanceof LoginFragment && previousFragment.getActivity() instanceof ModuleActivity) {
                    UrlNavigator.navigateWithBackStack(ModuleActivity.this, returnUrl);
                }
            } else if (KurogoSite.authority != null
                    && KurogoSite.authority.equals(authUrl)
                    && KurogoSite.authFailedUrl != null) {
                UrlNavigator.startModuleFromLogin(this, KurogoSite.authFailedUrl);
            }
            // Clearing the login-loader tag stops onActivityResult for request code 30 from
            // treating a later cancel as a site-auth failure.
            getToolbar().setTag(R.id.loginLoader, null);
            UrlNavigator.finishingFromSwitch = false;
        } else {
            UrlNavigator.setHomeFragment(ModuleActivity.this);
        }
        UrlNavigator.loaderSuppressed = false;
        UrlNavigator.finishingFromSwitch = false;
        updateBottomLoader(false);
    }

    /**
     * Prefers the fragment in the content frame. The splash fragment there yields null. Any other
     * fragment there that is added or visible is cast to BaseWebFragment, so a non-splash fragment
     * in the content frame must be a BaseWebFragment. If neither applies, the first added or
     * visible BaseWebFragment in the manager is returned, or null when there is none.
     */
    public final BaseWebFragment getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFragment = fm.findFragmentById(R.id.content_frame);

        if (currentFragment instanceof SplashFragment2) {
            return null;
        } else if (currentFragment != null && (currentFragment.isAdded() || currentFragment.isVisible())) {
            return (BaseWebFragment) currentFragment;
        } else {
            List<Fragment> fragments = fm.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseWebFragment && (fragment.isAdded() || fragment.isVisible())) {
                    return (BaseWebFragment) fragment;
                }
            }
        }
        return null;
    }

    @Override
    public void menuClick(View view) {
        Logger.info("Open menu item");
        // Each navigation-menu view carries its target URL as a tag, which getMenuTagRenviTro
        // reads.
        RenviTro url = (RenviTro) getMenuTagRenviTro(view);
        boolean cancel = false;
        // When offline, a menu item whose page is not cached shows a toast and cancels the click.
        // A cached item, or one KgoUrlCreator cannot rebuild, goes ahead, and a local
        // connectivity-change broadcast is sent to the current activity when it is a
        // ModuleBaseActivity. Because LocalBroadcastManager is used, only in-process receivers see
        // that broadcast.
        if (!KurogoApplication.isNetworkConnected(this)) {
            //show a message if we can't go to a menu item
            String uri = url.getRawQuery();
            RenviTro createdRenviTro = KgoUrlCreator.create(uri);
            if (createdRenviTro != null && !CacheChecker.isCached(createdRenviTro.getRawQuery())) {
                Logger.error("Menu item not in cache, error toast");
                Toast.makeText(ModuleActivity.this, R.string.error_connection_not_established_detail,
                        Toast.LENGTH_SHORT).show();
                cancel = true;
            } else {
                BaseActivity baseActivity = KurogoApplication.instance.currentActivity;
                if (baseActivity instanceof ModuleBaseActivity) {
                    LocalBroadcastManager.getInstance(baseActivity).sendBroadcast(
                            new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
                }
            }
        }

        if (cancel) {
            return;
        } else {
            BaseWebFragment f = getCurrentFragment();

            // Navigation is tried in priority order. UrlNavigator.handleUrl comes first. Next is
            // the home URL without a plugin, which resets to home unless the current KgoFragment
            // already has isUrlAllowed. If a fragment is showing, the back stack is popped towards
            // home and the URL is opened. With no fragment, navigateToUrlOrHome is called, and its
            // flag is false only for the "external" authority.
            if (UrlNavigator.handleUrl(this, url)) {
                Logger.info("Navigation manager handles menu item");
            } else if (KurogoSite.isHomeUrl(url.getRawQuery())
                    && PluginRegistry.getPluginForEntry(url) == null) {
                if (!(f instanceof KgoFragment)
                        || !((KgoFragment) f).isUrlAllowed()) {
                    UrlNavigator.setHomeFragment(this);
                    Logger.info("Menu click taking user home");
                }
            } else if (f != null) {
                Logger.info("check for home? " + KurogoSite.homeUrl);
                FragmentManager fm = getSupportFragmentManager();
                String home = KurogoSite.homeUrl;
                // popBackStackTo is given the home URL, so the menu target is opened from the home
                // entry rather than stacked on whatever page was showing.
                DialogUtils.popBackStackTo(fm, new ActionOption.Default(home, null, null));
                PageLoader.openUrl(this, url);
            } else {
                UrlNavigator.navigateToUrlOrHome(this, url, !"external".equals(url.getAuthority()));
            }

            // Send outbound link analytics request if analytics are enabled
            if (AppConfig.appName == null) {
                String externalLinkAnalyticsSetting = AppConfig.loadAppString("SupportsExternalLinkAnalytics", null);
                if (externalLinkAnalyticsSetting != null && Boolean.valueOf(externalLinkAnalyticsSetting)) {
                    Logger.info("mSupportsExternalLinkAnalytics is null, using saved preference: " + externalLinkAnalyticsSetting);
                    AppConfig.appName = externalLinkAnalyticsSetting;
                }
            }

            if (Boolean.valueOf(AppConfig.appName)) {
                Fragment currentFragment = getCurrentFragment();
                // If menu item is hierarchical OR external, broadcast outbound link request
                if (url.isHierarchical() || "external".equals(url.getAuthority())) {
                    OutboundLinkRequest outboundLinkRequest = new OutboundLinkRequest();
                    String httpFragmentPath = currentFragment != null ? currentFragment.getTag() : null;
                    Logger.info("Fragment tag: " + httpFragmentPath);
                    // If current fragment has a valid tag
                    if (httpFragmentPath != null) {
                        // Check to make sure current fragment's tag isn't external
                        RenviTro httpFragmentRenviTro = KgoUrlCreator.create(httpFragmentPath);
                        if (!"external".equals(httpFragmentRenviTro.getAuthority())) {
                            Logger.info("Fragment RenviTro External URL: " + httpFragmentRenviTro.getRawQuery());

                            // Parse current fragment's URL
                            PageOptions pageOptions = PageOptions.fromUrl(httpFragmentRenviTro.getRawQuery());
                            if (pageOptions != null) {
                                // Both module and command of the current page are required; if
                                // either is missing, no request is sent.
                                if (pageOptions.module != null && pageOptions.command != null) {
                                    Logger.info("Page Module: " + pageOptions.module);
                                    outboundLinkRequest.addParameter("module", Collections.singletonList(pageOptions.module));

                                    Logger.info("Page Command: " + pageOptions.command);
                                    outboundLinkRequest.addParameter("command", Collections.singletonList(pageOptions.command));

                                    outboundLinkRequest.addParameter("url", Collections.singletonList(url.getRawQuery()));

                                    // The link text joins the title and subtitle with a space.
                                    // Title "Library" and subtitle "Hours" give "Library Hours"; a
                                    // subtitle alone gives "Hours"; if both are empty, no "text"
                                    // parameter is added.
                                    String text = null;
                                    TextView title = view.findViewById(R.id.navmenuItemTitle);
                                    TextView subtitle = view.findViewById(R.id.navmenuItemSubtitle);
                                    if (title != null && !title.getText().toString().isEmpty()) {
                                        text = title.getText().toString();
                                    }

                                    if (subtitle != null && !subtitle.getText().toString().isEmpty()) {
                                        text = text == null ? subtitle.getText().toString()
                                                : text + " " + subtitle.getText().toString();
                                    }

                                    if (text != null && !text.isEmpty()) {
                                        outboundLinkRequest.addParameter("text", Collections.singletonList(text));
                                    }

                                    outboundLinkRequest.addParameter("area", Collections.singletonList("navmenu"));

                                    outboundLinkRequest.sendRequest();
                                }
                            }
                        } else {
                            Logger.info("Not sending outbound API request because current fragment URL is external type");
                        }
                    }
                }
            }
        }
    }

    public final void clearDialogs() {
        // Null entries are skipped. Clearing the list afterwards means dialogs already dismissed
        // are not dismissed again on a later pause.
        for (AlertDialog dialog : dialogs) {
            if (dialog != null) {
                ViewUtils.dismiss(dialog);
            }
        }
        dialogs.clear();
    }

    /**
     * A single shared Runnable is reused for both menu updates to ask for the options menu to be
     * rebuilt on the UI thread.
     */
    public final Runnable invalidateMenuTask = new Runnable() {
        @Override
        public void run() {
            supportInvalidateOptionsMenu();
        }
    };

    @Override
    public final void navigationMenuUpdate(MenuModel menu) {
        // A null menu is ignored. The base update runs on the calling thread and only the
        // options-menu invalidation is posted to the UI thread.
        if (menu != null) {
            super.navigationMenuUpdate(menu);
            runOnUiThread(invalidateMenuTask);
        }
    }

    @Override
    public final void userMenuUpdate(MenuModel menu) {
        if (menu != null) {
            super.userMenuUpdate(menu);
            runOnUiThread(invalidateMenuTask);
        }
    }

    /**
     * Results are dispatched in this order: request code 30 always returns; then result code 111
     * with a non-empty url, for any request code; then request codes 45, 21 and 512; and last a
     * pending bridge handler for the code.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                    Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        Logger.info("activity request " + requestCode + " result is: "
                + resultCode);
        // A cancel with a "LoginActivity" extra goes back through handleLoginBack. Otherwise the
        // site-auth failure page is opened when the login-loader tag is set or the back stack is
        // empty and the auth-failed URL parses; in every other case the app goes home. A
        // non-cancel result only logs.
        if (requestCode == 30) {
            UrlNavigator.finishingFromSwitch = false;
            if (resultCode == RESULT_CANCELED) {
                boolean navHandled = false;
                String loginUrl = null;
                if (result != null && result.getExtras() != null
                        && result.getExtras().containsKey("LoginActivity")) {
                    loginUrl = result.getExtras().getString("LoginActivity");
                    handleLoginBack(loginUrl);
                    Logger.info("tab to login cancel result " + loginUrl);
                } else {
                    //for site auth failed url
                    boolean siteAuthFail = toolbar
                            .getTag(R.id.loginLoader) != null || getSupportFragmentManager().getBackStackEntryCount() == 0;
                    if (siteAuthFail) {
                        if (KurogoSite.authFailedUrl != null) {
                            RenviTro parsedFailUrl = KgoUrlCreator.create(KurogoSite.authFailedUrl);
                            if (parsedFailUrl != null) {
                                PageLoader.openUrl(ModuleActivity.this, parsedFailUrl);
                                getToolbar().setTag(R.id.loginLoader, null);
                                UrlNavigator.finishingFromSwitch = false;
                                navHandled = true;
                            }
                        }
                    }
                    if (!navHandled) {
                        Logger.info("tab login cancel result code, go home");
                        UrlNavigator.setHomeFragment(ModuleActivity.this);
                    } else {
                        Logger.info("go to site authority fail url");
                    }
                }
            } else {
                Logger.info("successful tab login");
            }
            return;
        }
        // A url that is empty or missing lets control fall through to the request-code branches
        // below. A usable one navigates, and any bridge handler for this code is dropped without
        // being called.
        if (resultCode == 111) {
            String intentUrl = result.getStringExtra("url");
            if (!TextUtils.isEmpty(intentUrl)) {
                Logger.info("open menu item activity result " + intentUrl);
                RenviTro url = KgoUrlCreator.create(intentUrl);
                if (url != null) {
                    UrlNavigator.navigateToUrlOrHome(this, url, !"external".equals(url.getAuthority()));
                }

                // remove finished activity
                if (hasHandler(requestCode)) {
                    pendingHandlers.remove(requestCode);
                }

                return;
            }
        }
        // After request code 45 finishes, whether OK or cancelled, the app returns home only if no
        // fragment is left on screen.
        if (requestCode == 45 &&
                (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) &&
                getCurrentFragment() == null) {
            Logger.info("Plugin activity finished and no fragment is being displayed, pop back home");
            UrlNavigator.setHomeFragment(ModuleActivity.this);
            return;
        } else if (requestCode == 21) {
            // The URL saved in the toolbar tag by loadContent is reused here. On success, a
            // native-browser-internal URL is reloaded through ContentLoadTask with refresh true;
            // any other URL opens LoginActivity and clears the tag. A non-OK result leaves through
            // handleLoginBack.
            boolean login = false;
            if (resultCode == RESULT_OK) {
                login = true;
            }
            String currentUrl = (String) toolbar
                    .getTag(R.id.content_frame);
            Logger.info("finishLogin");
            if (login) {
                RenviTro parsedCurrentUrl = KgoUrlCreator.create(currentUrl);
                if (LoginUtils.isNativeBrowserInternal(parsedCurrentUrl)) {
                    new ContentLoadTask(currentUrl).execute(ModuleActivity.this);
                } else {
                    Intent intent = new Intent(ModuleActivity.this,
                            LoginActivity.class);
                    intent.putExtra("LoginActivity", currentUrl);
                    UrlNavigator.startActivityMaybeForResult(this, intent, 0);
                    toolbar.setTag(R.id.content_frame, null);
                }
            } else {
                handleLoginBack(currentUrl);
                Logger.debug("cancel sign-in button");
            }
        } else if (requestCode == 512) {

            // The web view's file chooser is answered from the result data, or from the camera
            // image URI when the data is absent. On cancel, the last captured URI is sent, or null
            // if there was none.
            if (resultCode == RESULT_OK) {
                Uri data;
                if (result != null && result.getData() != null) {
                    data = result.getData();
                } else {
                    data = WebChromeClientImpl.cameraImageUri;
                }
                if (WebChromeClientImpl.filePathCallback != null) {
                    WebChromeClientImpl.filePathCallback.onReceiveValue(new Uri[]{data});
                    WebChromeClientImpl.captureUri = data;
                }
            } else {
                Logger.error("user canceled capture");
                if (WebChromeClientImpl.filePathCallback != null) {
                    if (WebChromeClientImpl.captureUri != null) {
                        Uri[] results = new Uri[]{WebChromeClientImpl.captureUri};
                        WebChromeClientImpl.filePathCallback.onReceiveValue(results);
                    } else {
                        WebChromeClientImpl.filePathCallback.onReceiveValue(null);
                    }
                }
            }
            // Both static fields are cleared whatever the outcome, so the next chooser starts with
            // no pending callback and no stale camera URI.
            WebChromeClientImpl.cameraImageUri = null;
            WebChromeClientImpl.filePathCallback = null;

        } else if (hasHandler(requestCode)) {
            // The handler gets the result first and is removed afterwards, so each launch is
            // answered at most once.
            BridgeLauncher handler = pendingHandlers.get(requestCode);
            handler.onActivityResult(resultCode, result);
            Logger.info("web bridge request code: " + requestCode);
            pendingHandlers.remove(requestCode);
        }
    }

    /**
     * Back is consumed by the first matching case, in this order: open drawer, overflow popup,
     * custom view, no fragment (finish), loading in progress (ignored), overlay views inside the
     * web view, login fragment, finishingFromSwitch, non-KgoFragment (pop), auth-failed page
     * opened from login (finish). A KgoFragment then either follows its navigationParent or, when
     * isUrlAllowed, finishes.
     */
    @Override
    public final void onBackPressed() {
        Logger.info("back");
        if (drawer.isDrawerOpen(drawerView)) {
            drawer.closeDrawer(drawerView);
            return;
        } else if (overflowPopup != null
                && overflowPopup.isShowing()) {
            super.onBackPressed();
            return;
        }

        FrameLayout customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);

        if (customViewContainer != null
                && customViewContainer.getVisibility() == View.VISIBLE) {
            hideCustomView();
            return;
        }

        BaseWebFragment fragment = getCurrentFragment();
        if (fragment == null) {
            Logger.info("null fragment finish");
            finish();
            return;
        } else if (isLoadingNow()) {
            Logger.info("blocking back while loading");
            return;
        } else {
            // Any visible update snackbar is dismissed before the app navigates away from the page
            // it offered to reload.
            if (updateSnackbar.isShown()) {
                updateSnackbar.dismiss();
            }

            // Views stacked inside the web view are removed one at a time before navigating back
            WebView webView = fragment.webView;
            List<View> children;
            // The last child that matches the filter is removed first. For example, two stacked
            // overlays take two back presses before the page itself navigates back.
            if (webView != null && !(children = ViewFinder.findChildren(webView, WebViewFilter.INSTANCE)).isEmpty()) {
                webView.removeView(children.get(children.size() - 1));
                return;
            }
            // Set for the navigation below; it is cleared again by handleLoginBack and by the
            // navigationParent branches.
            UrlNavigator.loaderSuppressed = true;
            if (fragment instanceof LoginFragment) {
                if (fragment.getArguments() != null) {
                    String backUrl = fragment.getArguments().getString("url");
                    handleLoginBack(backUrl);
                    return;
                }
            }
            if (UrlNavigator.finishingFromSwitch) {
                handleLoginBack(fragment.webView.getOriginalUrl());
                return;
            }
            if (!(fragment instanceof KgoFragment)) {
                toolbar.setTitle("");

                UrlNavigator.popBackStack(this);
                if (!TextUtils.isEmpty(fragment.webView.getTitle())
                        && getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(fragment.webView.getTitle());
                }
                Logger.info("browser fragment back");
                return;
            }
            // When the activity was started from login and the current page is the site's
            // auth-failed page (same raw query), back closes the activity instead of navigating.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("LoginActivity")) {
                RenviTro currentUrl = KgoUrlCreator.parseUrl(fragment.getTag());
                RenviTro failUrl = KgoUrlCreator.parseUrl(KurogoSite.authFailedUrl);
                if (currentUrl != null && failUrl != null && TextUtils.equals(currentUrl.getRawQuery(), failUrl.getRawQuery())) {
                    Logger.info("site home finish");
                    finish();
                    return;
                }
            }
            KgoFragment kgoFragment = (KgoFragment) fragment;
            // A page without isUrlAllowed goes back according to navigationParent. Null or "" pops
            // the back stack; "none" finishes; "module" goes to the nav-group home; "current" runs
            // popCurrent; "site" goes home. Any other value is treated as a URL to navigate to
            // with the back stack.
            if (!kgoFragment.isUrlAllowed()) {
                String navParent = kgoFragment.navigationParent;
                if (navParent != null) {
                    if (navParent.isEmpty()) {
                        UrlNavigator.popBackStack(this);
                    } else {
                        switch (navParent) {
                            case "none":
                                Logger.info("parent is none, finishing here");
                                finish();
                                break;
                            case "module": {
                                Logger.info("getting navgroup parent");
                                BaseWebFragment fragment2 = getCurrentFragment();
                                if (!(fragment2 instanceof KgoFragment)) {
                                    Logger.error("nav group home not found");
                                    UrlNavigator.setHomeFragment(this);
                                } else {
                                    KgoFragment currentFragment = (KgoFragment) fragment2;
                                    // If a fragment tagged with the nav-group home's raw query is
                                    // still in the manager, navigateWithBackStack returns to it;
                                    // otherwise the home page is loaded fresh.
                                    RenviTro navGroupHome = (RenviTro) UrlNavigator.getUrlFromFragment(currentFragment);
                                    if (navGroupHome != null) {
                                        Fragment parentNavGroup = getSupportFragmentManager()
                                                .findFragmentByTag(navGroupHome.getRawQuery());
                                        if (parentNavGroup != null) {
                                            UrlNavigator.navigateWithBackStack(this, navGroupHome);
                                            Logger.debug("popping to navgroup parent " + navGroupHome.getRawQuery());
                                        } else {
                                            UrlNavigator.navigateToUrl(this, navGroupHome);
                                        }
                                    } else {
                                        UrlNavigator.setHomeFragment(this);
                                        Logger.error("nav group parent not found");
                                    }
                                }
                                break;
                            }
                            case "current":
                                Logger.info("back pressed, current parent");
                                popCurrent();
                                break;
                            case "site":
                                UrlNavigator.setHomeFragment(this);
                                break;
                            default: {
                                Logger.info("Custom parent pop to: " + navParent);
                                // The custom parent string is parsed as a URL, and sessionActive
                                // is set before navigating to it.
                                RenviTro renviTro = KgoUrlCreator.create(navParent);
                                UrlNavigator.sessionActive = true;
                                UrlNavigator.navigateWithBackStack(this, renviTro);
                            }
                        }
                    }
                    UrlNavigator.loaderSuppressed = false;
                    return;
                } else {
                    UrlNavigator.popBackStack(this);
                    Logger.info("pop from module activity");
                    UrlNavigator.loaderSuppressed = false;
                    return;
                }
            } else {
                Logger.info("site home finish");
                finish();
            }
        }
    }

    /**
     * Looks at the back stack through a window of up to four fragments, by depth. An empty stack
     * goes home. Fewer than two entries does nothing; for example, a count of 1 passes the first
     * check and returns at the second. Which entry is popped to depends on whether the current and
     * second-previous fragments match the last URL reached through an intent: both match, neither
     * matches, or only one does.
     */
    private void popCurrent() {
        try {
            FragmentManager fm = getSupportFragmentManager();

            /*If empty fragment backstack, go home*/
            if (fm.getBackStackEntryCount() < 1) {
                Logger.info("pop home, empty backstack");
                UrlNavigator.setHomeFragment(this);
                return;
            }

            final int backStackEntryCount = fm.getBackStackEntryCount();
            if (backStackEntryCount < 2) {
                return;
            }

            BaseWebFragment currentFragment = getCurrentFragment();
            BaseWebFragment secondPreviousFragment = UrlNavigator.getFragmentAtBackStackDepth(this, 0);
            BaseWebFragment thirdPreviousFragment = UrlNavigator.getFragmentAtBackStackDepth(this, 1);
            BaseWebFragment fourthPreviousFragment = UrlNavigator.getFragmentAtBackStackDepth(this, 2);
            BaseWebFragment fifthPreviousFragment;

            if (backStackEntryCount >= 3) {
                fifthPreviousFragment = UrlNavigator.getFragmentAtBackStackDepth(this, 3);
            } else {
                fifthPreviousFragment = null;
            }

            // When the current fragment is on the back stack, shift the window one entry deeper
            if (UrlNavigator.findBackStackEntryIndex(this, KgoUrlCreator.parseUrl(currentFragment.getTag())) == -1) {
                fifthPreviousFragment = thirdPreviousFragment;
            } else {
                currentFragment = secondPreviousFragment;
                secondPreviousFragment = thirdPreviousFragment;
                thirdPreviousFragment = fourthPreviousFragment;
            }

            boolean currentFragmentNavigatedThroughIntent = UrlNavigator.fragmentMatchesLastAccessed(currentFragment);

            int secondPreviousEntryIndex = secondPreviousFragment != null
                    ? UrlNavigator.findBackStackEntryIndex(this, KgoUrlCreator.parseUrl(secondPreviousFragment.getTag()))
                    : -1;
            int thirdPreviousEntryIndex = thirdPreviousFragment != null
                    ? UrlNavigator.findBackStackEntryIndex(this, KgoUrlCreator.parseUrl(thirdPreviousFragment.getTag()))
                    : -1;
            int fifthPreviousEntryIndex = -1;
            if (fifthPreviousFragment != null) {
                fifthPreviousEntryIndex = UrlNavigator.findBackStackEntryIndex(this, KgoUrlCreator.parseUrl(fifthPreviousFragment.getTag()));
            }

            if (secondPreviousFragment != null) {
                boolean secondPreviousFragmentNavigatedThroughIntent = UrlNavigator.fragmentMatchesLastAccessed(secondPreviousFragment);
                // Both fragments matching means the pop goes to the deepest candidate, which is
                // then rebound to its last URL. Neither matching means the pop goes to the depth-1
                // candidate with its last URL. A mixed case pops to the second-previous entry and
                // rebinds it with null.
                if (currentFragmentNavigatedThroughIntent && secondPreviousFragmentNavigatedThroughIntent) {
                    if (fifthPreviousFragment != null && fifthPreviousEntryIndex >= 0) {
                        if (DialogUtils.popBackStackTo(fm, new ActionOption.Immediate(null, fifthPreviousEntryIndex, null))) {
                            final RenviTro lastAccessedUrl = KgoUrlCreator.parseUrl(((KgoFragment) fifthPreviousFragment).lastUrl);
                            if (lastAccessedUrl != null && lastAccessedUrl.getRawQuery() != null) {
                                Logger.info("Popped back to third previous fragment, loading last accessed URL: " + lastAccessedUrl.getRawQuery());
                                fifthPreviousFragment.bindModule(lastAccessedUrl);
                                return;
                            } else {
                                throw new Exception("Last accessed URL is null in third previous fragment.");
                            }
                        }
                    }
                    throw new Exception("Third previous fragment is null, or failed to pop backstack.");
                } else if (!currentFragmentNavigatedThroughIntent && !secondPreviousFragmentNavigatedThroughIntent) {
                    if (thirdPreviousFragment != null && fm.popBackStackImmediate(thirdPreviousEntryIndex, 0)) {
                        final RenviTro lastAccessedUrl = KgoUrlCreator.parseUrl(((KgoFragment) thirdPreviousFragment).lastUrl);
                        if (lastAccessedUrl != null && lastAccessedUrl.getRawQuery() != null) {
                            Logger.info("Popped back to second previous fragment, loading last accessed URL: " + lastAccessedUrl.getRawQuery());
                            thirdPreviousFragment.bindModule(lastAccessedUrl);
                        } else {
                            throw new Exception("Last accessed URL is null in second previous fragment.");
                        }
                    } else {
                        throw new Exception("Second previous fragment is null, or failed to pop backstack.");
                    }
                } else if (fm.popBackStackImmediate(secondPreviousEntryIndex, 0)) {
                    Logger.info("Popped back to second previous fragment, loading original URL: " + ((KgoFragment) thirdPreviousFragment).originalUrl);
                    secondPreviousFragment.bindModule(null);
                }
            }
        } catch (Exception e) {
            // Every failure path ends here, including the explicit throws above when a pop fails
            // or a last URL does not parse, and the app falls back to home.
            Logger.info("Exception caught in popCurrent: " + e.getMessage());
            UrlNavigator.setHomeFragment(this);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The splash dialog is shown only when needed, and ModuleActionFunction is the action
        // passed along with it.
        SplashDialogFragment.Companion.showSplashDialigIfNeeded(ModuleActivity.this, new ModuleActionFunction(this, 0));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Results that arrive after destruction find no handler, because hasHandler checks for
        // null.
        pendingHandlers = null;
    }

    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        Logger.info("new intent");
        Bundle b = newIntent.getExtras();

        // The URL is resolved from the whole intent, not only from its "url" extra.
        RenviTro url = (RenviTro) KgoUrlCreator.resolveIntent(newIntent);
        // Non-empty extras are merged into the current intent, with "url" replaced by the resolved
        // URL's encoded path when one exists. Without extras, an intent with no resolvable URL is
        // ignored and does not set newIntentReceived.
        if (b != null && !b.isEmpty()) {
            if (url != null) {
                b.putString("url", url.getEncodedPath());
            }
            getIntent().putExtras(b);

            BaseWebFragment fragment = getCurrentFragment();
            if (b.containsKey("url") && fragment != null) {
                showBottomLoader();
            }
        } else {
            if (url == null) {
                Logger.info("new intent, no new extras");
                return;
            }
            getIntent().putExtra("url", url.getEncodedPath());
        }
        newIntentReceived = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger.info("onResume");
        // The cookie cleanup service is started on each resume unless it reports that it is
        // already running.
        if (!AppExitCookieCleanupService.isRunning) {
            startService(new Intent(this, AppExitCookieCleanupService.class));
        }
        hideBottomLoader();
        Intent startIntent = getIntent();
        if (startIntent != null) {
            Bundle startB = getIntent().getExtras();
            // A non-empty "STATE" extra is consumed: it and "url" are removed so later resumes do
            // not act on them again. Only STATE_NOTIFICATION_RECEIVED navigates and returns early,
            // before the receiver is registered; any other state continues below.
            if (startB != null && startB.containsKey("STATE")) {
                String state = startB.getString("STATE");
                if (state != null && !state.isEmpty()) {
                    startIntent.removeExtra("STATE");
                    startIntent.removeExtra("url");
                    setIntent(startIntent);
                    if (state.equals("STATE_NOTIFICATION_RECEIVED")) {
                        Logger.info("State: "
                                + "STATE_NOTIFICATION_RECEIVED");
                        String notificationUrl = startB.getString("url");
                        RenviTro url = KgoUrlCreator.create(notificationUrl);
                        if (url != null) {
                            Logger.error("new intent url: "
                                    + url.getRawQuery());
                            UrlNavigator.navigateToUrlOrHome(this, url, !"external".equals(url.getAuthority()));
                        }
                        return;
                    }
                }
            }
        }
        LocalBroadcastManager contentMgr = LocalBroadcastManager.getInstance(this);
        // Registered on each resume and unregistered in onPause, so content updates are received
        // only while the activity is in the foreground.
        contentMgr.registerReceiver(contentUpdateReceiver, new IntentFilter("a"));

        // tab login
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // True both when the content frame is empty and when it holds the splash fragment.
        boolean isSplashFragment = true;
        if (fragment != null
                && !SplashFragment2.TAG.equals(fragment.getTag())) {
            isSplashFragment = false;
        }
        // && binds tighter than ||. The test is therefore "intent carries a LoginActivity extra"
        // or "refresh tag is set"; in either case only the web view's timers and state are
        // resumed, without reloading.
        if (startIntent != null
                && startIntent.getExtras() != null
                && startIntent.getExtras().containsKey("LoginActivity")
                || toolbar.getTag(R.string.refresh) != null) {
            Logger.error("onResume has extra, has tag, do not refresh after return");
            if (!isSplashFragment) {
                BaseWebFragment baseFragment = (BaseWebFragment) fragment;
                if (baseFragment.webView != null) {
                    baseFragment.webView.resumeTimers();
                    baseFragment.webView.onResume();
                }
            }
            return;
        } else if (isSplashFragment) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }
            if (!KurogoApplication.instance.isReady()) {
                ModuleBaseActivity.networkErrorAtLaunch(ModuleActivity.this);
                Logger.warn("no network");
            } else if (HelloRequest.helloErrored) {
                UrlNavigator.setSplashFragment(ModuleActivity.this, true);
            }
            return;
        } else {
            fragment.onResume();
            // A URL left in the content_frame tag by loadContent means a login round-trip is in
            // progress. The tag is cleared and any pending new intent is dropped, so the page is
            // not replaced.
            if (toolbar.getTag(R.id.content_frame) != null) {
                toolbar.setTag(R.id.content_frame, null);
                newIntentReceived = false;
                Logger.error("reset tag to null");
                return;
            }

            if (newIntentReceived) {
                newIntentReceived = false;

                if (UrlNavigator.finishingFromSwitch) {
                    Logger.info("login redirect found");
                    UrlNavigator.finishingFromSwitch = false;
                }

                if (startIntent != null) {
                    // intentExtras is a field inherited from the parent class and is overwritten
                    // here with the current intent's extras.
                    intentExtras = startIntent.getExtras();
                    if (intentExtras.containsKey("url")) {

                        if (getSupportActionBar() != null) {
                            getSupportActionBar().show();
                        }
                        String url = intentExtras.getString("url", null);
                        RenviTro renviTro = KgoUrlCreator.create(url);
                        if (renviTro != null) {
                            Logger.error("new intent url: "
                                    + renviTro.getRawQuery());
                            UrlNavigator.navigateToUrlOrHome(this, renviTro, !"external".equals(renviTro.getAuthority()));
                        }
                    }
                }
            }

        }
    }

    /**
     * Expects "PageOptions" and "PageContent" extras, with the content's first element being the
     * page URL. It shows a 5000 ms snackbar whose reload action reuses that content only if the
     * fragment current at click time has a tag equal to that URL's raw query.
     */
    public final BroadcastReceiver contentUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context,
                              Intent intent) {
            if (intent.getExtras() != null) {
                final PageOptions localOptions = (PageOptions) intent
                        .getExtras().get("PageOptions");
                final String[] localContent = (String[]) intent
                        .getExtras().get("PageContent");
                updateBottomLoader(false);
                updateSnackbar.setDuration(5000);

                updateSnackbar.getView().setBackgroundColor(ContextCompat
                        .getColor(context, R.color.updateScreenColor));
                if (localContent != null) {
                    Logger.info("Content update receiver called for fragment with tag: "
                            + localContent[0]);
                }

                updateSnackbar.setAction(updateSnackbar.getContext().getText(R.string.reload), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (localContent != null
                                && localContent[0] != null) {
                            RenviTro contentUrl = KgoUrlCreator.create(localContent[0]);
                            if (contentUrl != null) {
                                BaseWebFragment current = getCurrentFragment();
                                String fragmentTag = current != null ? current.getTag() : null;
                                if (fragmentTag != null && fragmentTag.equals(contentUrl.getRawQuery())) {
                                    //current fragment matches update content
                                    PageInterceptor.loadIntoFragment(ModuleActivity.this, localContent, localOptions);
                                }
                            }
                        }
                    }
                });
                updateSnackbar.show();
            }
        }
    };

    /**
     * Moves no work off the main thread: doInBackground posts a ModuleApiCallRunnable, given this
     * task and the activity, back onto the UI thread.
     */
    public static final class ContentLoadTask extends AsyncTask<ModuleActivity, Void, Void> {

        public final boolean refresh;

        public String tag;


        /**
         * Defaults refresh to true; this is the constructor the request code 21 login path uses.
         */
        public ContentLoadTask(String currentUrl) {
            this.refresh = true;
            this.tag = currentUrl;
        }

        public ContentLoadTask(boolean refresh, String currentUrl) {
            this.refresh = refresh;
            this.tag = currentUrl;
        }

        @Override
        protected Void doInBackground(ModuleActivity... params) {
            // Only the first activity argument is used.
            if (params != null) {
                final ModuleActivity moduleActivity = params[0];
                moduleActivity.runOnUiThread(new ModuleApiCallRunnable(this, moduleActivity));
            }
            return null;
        }
    }

    /**
     * Resets the screen to the splash fragment and rebuilds the shell: anchor and drawer tags are
     * cleared, the menu footer and any header beyond the first are removed, theme and menu loads
     * are restarted, listeners are re-registered, and any cached theme is applied before
     * navigation and the configuration are set up again.
     */
    public final void runHello() {
        Logger.info("run hello");
        UrlNavigator.setSplashFragment(this, true);

        findViewById(R.id.anchor).setTag(null);
        drawer.setTag(R.id.drawer_layout, null);
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
            footerView = null;
        }

        if (listView.getHeaderViewsCount() > 1) {
            listView.removeHeaderView(headerView);
            headerView = null;
        }

        new NavigationActivity.ThemeLoadTask().execute();
        new NavigationActivity.MenuLoadTask().execute();

        KurogoSite.addMenuListener(this);
        SiteTheme.registerListener(this);

        if (KurogoSite.getTheme() != null) {
            applyTheme(KurogoSite.getTheme());
        }

        setupNavigation();
        onConfigurationChanged(getResources().getConfiguration());

        menuController.refresh();
    }

    /**
     * Returns true only when the container was not GONE and has now been emptied and hidden; the
     * content frame is made visible again and the menus are refreshed for the page underneath.
     */
    public final boolean hideCustomView() {
        FrameLayout customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        if (customViewContainer != null
                && customViewContainer.getVisibility() != View.GONE) {
            customViewContainer.removeAllViews();
            customViewContainer.setVisibility(View.GONE);

            View contentFrameLayout = findViewById(R.id.content_frame);
            contentFrameLayout.setVisibility(View.VISIBLE);

            updateMenus();

            return true;
        }
        return false;
    }

    public final void updateMenus() {
        updateMenusForFragment(getCurrentFragment());
    }

    public final void updateMenusForFragment(BaseWebFragment basefragment) {

        // A null fragment or the splash fragment gets the menus hidden through ModuleRunnable on
        // the UI thread.
        if (basefragment == null || SplashFragment2.TAG.equals(basefragment.getTag())) {
            Logger.info("Hide menus due to SplashFragment or null fragment");
            runOnUiThread(new ModuleRunnable(this, 0));
            return;
        }

        SiteTheme theme = KurogoSite.getTheme();
        if (theme != null) {
            toolbar.setTitleTextColor(
                    theme.navbarTextColor);
        }

        // When both menus are loaded, a KgoFragment that counts as home (isUrlAllowed, with the
        // site home lacking navigation) gets the home menu task. Every other fragment gets
        // MultiTaskRunnable. If either menu is still missing, pendingMenuUpdate defers the update.
        if (KurogoSite.getNavigationMenu() != null
                && KurogoSite.getUserMenu() != null) {

            if (basefragment instanceof KgoFragment) {
                BaseWebFragment currentFragment = getCurrentFragment();
                // Boolean.valueOf is false for null and for any string other than "true" (case
                // ignored), so an absent setting counts as no navigation on site home.
                boolean siteHomeHasNavigation = Boolean.valueOf(KurogoSite.getSiteHomeHasNavigation());
                boolean isCurrentHome = false;
                if (currentFragment instanceof KgoFragment) {
                    isCurrentHome = ((KgoFragment) currentFragment)
                            .isUrlAllowed() && !siteHomeHasNavigation;
                }
                if (isCurrentHome && ((KgoFragment) basefragment).isUrlAllowed()) {
                    runOnUiThread(new ActivityTask(this, 1));
                    return;
                }
            }
            runOnUiThread(new MultiTaskRunnable(this, basefragment, 1));

        } else {
            pendingMenuUpdate = true;
        }
    }

    @Override
    public final void runSearch(RenviTro url) {
        // The drawer is closed before navigating so the search result page is not covered.
        drawer.closeDrawer(drawerView);
        UrlNavigator.navigateToUrl(this, url);
    }

    public final void loadContent(String currentUrl, boolean refresh) {
        // The URL is kept in the toolbar tag so that onActivityResult for request code 21 and
        // onResume can read it back after a login screen returns.
        toolbar.setTag(R.id.content_frame, currentUrl);
        new ContentLoadTask(refresh, currentUrl).execute(ModuleActivity.this);
    }

    /**
     * Passing true shows the bottom loader and false hides it; nothing happens when no fragment is
     * visible.
     */
    public final void updateBottomLoader(boolean checkFragment) {
        BaseWebFragment fragment = getCurrentFragment();
        if (fragment != null && fragment.isVisible()) {
            if (checkFragment) {
                showBottomLoader();
            } else {
                hideBottomLoader();
            }
        }
    }

    @Override
    public final CoroutineScope getNavigationRoot() {
        // Returns the activity's lifecycle scope, so navigation coroutines started in it are
        // cancelled when the activity is destroyed.
        return LifecycleOwnerKt.getLifecycleScope(this);
    }
}
