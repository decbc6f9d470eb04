/*
 * Routes in-app navigation requests, given as NavigationUrl values, inside ModuleActivity and
 * keeps its fragment back stack in order. handleUrl sorts each URL into switch, browser, native
 * app, action, intent, download, external or activity-route handling; navigateToUrl and
 * navigateToUrlOrHome call it first and load unhandled URLs through PageLoader, after looking for
 * a custom navigation parent already on the stack. popBackStack, navigateWithBackStack and
 * getFragmentAtBackStackDepth rely on back stack entry names doubling as fragment tags and holding
 * URL strings. The login methods hand off between each other depending on whether a token login
 * has a stored key. Every place that builds a RenviTroImpl first needs UrlCreator's appUrl,
 * baseUrl and applicationId set, and throws otherwise.
 */
package app.browser2;

import actions.PositiveClickListener;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.y_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import auth.CustomTabsHelper;
import auth.TokenRequest;

import base.BaseActivity;
import base.TextBuilder;

import bridge.Bridge;
import bridge.WebBridge;

import callbacks.Callback;
import app.functions.ThunkFunction;

import checks.Checks;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import compat.ContextHelper;

import core.AppStorage;
import core.RouteResolver;
import core.UrlPrefixes;

import dialogs.NegativeClickListener;

import edu.kean.keanmobile.R;

import files.FileTypes;

import fragmentops.CommitMode;
import fragmentops.PopRequest;

import fragmentutil.FragmentTransactions;

import handlers.ShowDialogRunnable;
import handlers.TokenErrorHandler;
import handlers.TokenSuccessHandler;

import http.RequestMode;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import logging.Logger;

import welbemex.kurogo.activity.LoginActivity;
import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.activity.TabLoginActivity;
import welbemex.kurogo.application.KurogoApplication;

import modules.Module;
import modules.ModuleInfo;

import org.json.JSONObject;

import app.auth.RegistrationRequest;
import app.auth.HelloTask;
import app.auth.LaunchParams;
import app.urls.AppLinks;
import requests.SiteState;
import requests.SitesRequest;
import kotlin.jvm.internal.Intrinsics;

import routes.ActivityRoute;
import routes.Route;

import app.site.KurogoSite;

import app.bridge.WebBridgeRunnable;

import ui.ActionFragment;
import app.browser.BiometricOptInDialog;
import app.browser.LoginFragment;
import app.browser.BaseWebFragment;
import app.browser.SplashFragment2;
import app.browser.KgoFragment;

import urlcreation.UrlCreator;

import app.renvitro.RenviTroImpl;
import urls.NavigationUrl;
import urls.Url;
import urls.UrlComparison;

import app.dialog.DialogUtils;
import app.zallerex.FileDownloadTask;
import util.IntentUtils;
import util.LoginUrls;
import app.zallerex.LoginUtils;
import util.ServerUtils;
import util.UrlUtils;

import values.Empty;

/**
 * Holds only static methods and static flags, so every caller shares the same flag values across
 * activities.
 */
public final class UrlNavigator {
    /**
     * shouldCheckLocationBeforeHello is passed to SplashFragment2 as an argument. switchApp passes
     * true and switchSite's home branch passes false.
     */
    public static void setSplashFragment(ModuleActivity moduleActivity, boolean shouldCheckLocationBeforeHello) {
        // A null or finishing activity is skipped with a warning, so no fragment transaction is
        // started on an activity that is going away.
        if (moduleActivity == null || moduleActivity.isFinishing()) {
            Logger.warn("cannot set splash fragment");
            return;
        }
        if (moduleActivity.getSupportActionBar() != null) {
            moduleActivity.getSupportActionBar().hide();
        }
        FragmentManager supportFragmentManager = moduleActivity.getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        Fragment splashFragment = new SplashFragment2();
        Bundle bundle = new Bundle();
        bundle.putBoolean("shouldCheckLocationBeforeHello", shouldCheckLocationBeforeHello);
        splashFragment.setArguments(bundle);
        // The splash replaces whatever is in content_frame and is tagged with SplashFragment2.TAG,
        // so it can be found again by that tag.
        transaction.replace(R.id.content_frame, splashFragment, SplashFragment2.TAG);
        FragmentTransactions.commit(transaction, CommitMode.Immediate.INSTANCE);
        Logger.info("set splash fragment");
        // Running the pending transactions here makes the splash the current fragment before this
        // method returns, so callers such as switchSite can call runHello right after.
        supportFragmentManager.executePendingTransactions();
    }

    /**
     * Depth counts down from the top of the back stack: depth 0 is the newest entry. Returns null
     * when the stack is too shallow or the entry has no name.
     */
    public static BaseWebFragment getFragmentAtBackStackDepth(ModuleActivity moduleActivity, int depth) {
        FragmentManager supportFragmentManager = moduleActivity.getSupportFragmentManager();
        int entryCount = supportFragmentManager.getBackStackEntryCount();
        // With 3 entries and depth 1, the check 3 >= 2 passes and the entry at index 3 - 1 - 1 = 1
        // is read, one below the top.
        if (entryCount >= depth + 1) {
            FragmentManager.BackStackEntry entry = supportFragmentManager.getBackStackEntryAt((entryCount - depth) - 1);
            if (!TextUtils.isEmpty(entry.getName())) {
                // Entry names double as fragment tags. The cast assumes every named entry holds a
                // BaseWebFragment.
                return (BaseWebFragment) supportFragmentManager.findFragmentByTag(entry.getName());
            }
        }
        return null;
    }

    public static volatile boolean sessionActive;

    /**
     * Read by navigateToUrlOrHome. While set, no loader is shown for any navigation that goes
     * through that method.
     */
    public static volatile boolean loaderSuppressed;

    /**
     * Cleared by startModuleAndFinish and startModuleFromLogin between starting the next activity
     * and finishing this one.
     */
    public static volatile boolean finishingFromSwitch;

    /**
     * Written through setReturningFromLogin, which also logs each change.
     */
    public static volatile boolean returningFromLogin;

    /**
     * The new activity is started before this one finishes. finishingFromSwitch is cleared in between.
     */
    public static void startModuleAndFinish(BaseActivity activity, String url) {
        // Request code 0 makes startActivityMaybeForResult use plain startActivity, so no result
        // comes back to this activity.
        startActivityMaybeForResult(activity, ModuleActivity.createIntent(activity, url), 0);
        finishingFromSwitch = false;
        activity.finish();
    }

    /**
     * A login API action is handled in this activity: a token login whose authority already has a
     * stored key goes to handleToken, and any other runs LoginRunnable on the UI thread. All other
     * URLs open TabLoginActivity for result 30.
     */
    public static void startLogin(ModuleActivity moduleActivity, NavigationUrl url) {
        if (LoginUtils.isLoginAction(url)) {
            showLoader(moduleActivity.getCurrentFragment(), moduleActivity);
            // The stored key is the one BiometricOptInDialog.authKey gives for the
            // _kgologin_authority parameter. handleToken only calls back here for non-token
            // logins, and this branch needs a token login, so the two methods cannot call each
            // other in a loop.
            if (LoginUrls.isTokenLogin(url) && AppStorage.getLoginPreferences().contains(BiometricOptInDialog.authKey(url.getParameter("_kgologin_authority")))) {
                handleToken(moduleActivity, url);
                return;
            } else {
                FragmentManager supportFragmentManager = moduleActivity.getSupportFragmentManager();
                moduleActivity.runOnUiThread(new LoginRunnable(moduleActivity, url, supportFragmentManager));
                return;
            }
        }
        Intent intent = new Intent(moduleActivity, TabLoginActivity.class);
        // The login redirect is prepared from the URL and passed under the "LoginActivity" extra,
        // the same key startLoginFlow and startModuleFromLogin use.
        intent.putExtra("LoginActivity", LoginUtils.prepareLoginRedirect(moduleActivity, url, null));
        startActivityMaybeForResult(moduleActivity, intent, 30);
    }

    /**
     * Tells whether a KgoFragment still shows the URL it was opened with, by comparing its
     * originalUrl with its lastUrl. Returns false for any other fragment type or when either URL
     * fails to parse.
     */
    public static boolean fragmentMatchesLastAccessed(BaseWebFragment fragment) {
        if (fragment instanceof KgoFragment) {
            KgoFragment webFragment = (KgoFragment) fragment;
            NavigationUrl originalUrl = UrlCreator.parse(webFragment.originalUrl);
            NavigationUrl currentUrl = UrlCreator.parse(webFragment.lastUrl);
            if (originalUrl != null && currentUrl != null) {
                Logger.debug("getFragmentOriginalMatchesLastAccessed | Original URL: " + ((RenviTroImpl) originalUrl).getUrl() + " | Current URL: " + ((RenviTroImpl) currentUrl).getUrl());
                // A last URL whose navigation parent is "current" counts as a match without any
                // comparison.
                if ("current".equalsIgnoreCase(((RenviTroImpl) currentUrl).getNavigationParent())) {
                    return true;
                }
                UrlComparison.Options options = new UrlComparison.Options(2, true, false);
                Uri originalUri = UrlComparison.toUri(originalUrl, options);
                Uri currentUri = UrlComparison.toUri(currentUrl, options);
                UrlComparison.Result result;
                if (originalUri != null && currentUri != null) {
                    boolean sameScheme = Checks.areEqual(originalUri.getScheme(), currentUri.getScheme());
                    boolean sameHost = Checks.areEqual(originalUri.getHost(), currentUri.getHost());
                    boolean samePath = Checks.areEqual(originalUri.getPath(), currentUri.getPath());
                    boolean sameQuery;
                    if (options.compareQuery) {
                        sameQuery = Checks.areEqual(UrlComparison.queryOf(originalUri), UrlComparison.queryOf(currentUri));
                    } else {
                        sameQuery = true;
                    }
                    result = sameScheme && sameHost && samePath && sameQuery ? UrlComparison.Result.Match.INSTANCE
                            : new UrlComparison.Result.Mismatch(options, false, !sameScheme, !sameHost, !samePath, !sameQuery, false, 2);
                } else {
                    // If either URL cannot be turned into a Uri the result is a mismatch, so the
                    // method returns false.
                    result = new UrlComparison.Result.Mismatch(options, true, false, false, false, false, false, 124);
                }
                // Only the Match/Mismatch distinction is used here; the fields recorded in a
                // Mismatch are not read.
                return result instanceof UrlComparison.Result.Match;
            }
        }
        return false;
    }

    /**
     * Returns the back stack entry id, not its position, of the newest entry named exactly like
     * url.getUrl(), or -1 when none matches.
     */
    public static int findBackStackEntryIndex(ModuleActivity moduleActivity, NavigationUrl url) {
        FragmentManager supportFragmentManager = moduleActivity.getSupportFragmentManager();
        // The loop stops before position 0, so the bottom entry is never matched, and it walks
        // from the top so the most recent matching entry wins.
        for (int index = supportFragmentManager.getBackStackEntryCount() - 1; index > 0; index--) {
            FragmentManager.BackStackEntry entry = supportFragmentManager.getBackStackEntryAt(index);
            if (entry.getName() != null && entry.getName().equals(url.getUrl())) {
                return entry.getId();
            }
        }
        return -1;
    }

    /**
     * Works out the URL a navigation should return to. No navigation parent means the
     * _kgologin_referer_url parameter is used, or null if absent. "current", "none" and "module"
     * give null, "site" gives the site home URL, and any other value is URL-decoded and used as
     * the parent URL itself.
     */
    public static NavigationUrl resolveUrl(NavigationUrl url) {
        try {
            if (TextUtils.isEmpty(url.getNavigationParent())) {
                if (!url.hasParameter("_kgologin_referer_url")) {
                    return null;
                }
                String refererUrl = LoginUtils.getDecodedParam(url, "_kgologin_referer_url");
                // This init check runs before the referer is checked for null, so an uninitialized
                // UrlCreator throws even when there would be no parent. The per-field checks after
                // it also require applicationId.
                if (UrlCreator.appUrl == null || UrlCreator.baseUrl == null) {
                    throw new Exception("RenviTroCreator.init() must be called before calling create()");
                }
                RenviTroImpl parentUrl = null;
                if (refererUrl != null) {
                    ThunkFunction appUrl = UrlCreator.appUrl;
                    if (appUrl == null) {
                        Checks.throwUninitialized("getAppUrl");
                        throw null;
                    }
                    ThunkFunction baseUrl = UrlCreator.baseUrl;
                    if (baseUrl == null) {
                        Checks.throwUninitialized("getBaseUrl");
                        throw null;
                    }
                    ThunkFunction applicationId = UrlCreator.applicationId;
                    if (applicationId == null) {
                        Checks.throwUninitialized("getApplicationId");
                        throw null;
                    }
                    parentUrl = new RenviTroImpl(refererUrl, appUrl, baseUrl, applicationId);
                }
                // Null when the referer parameter decodes to null.
                return parentUrl;
            }
            String navigationParent = url.getNavigationParent();
            if ("current".equals(navigationParent) || "none".equals(navigationParent) || "module".equals(navigationParent)) {
                return null;
            }
            if ("site".equals(navigationParent)) {
                String homeUrl = KurogoSite.homeUrl;
                if (UrlCreator.appUrl == null || UrlCreator.baseUrl == null) {
                    throw new Exception("RenviTroCreator.init() must be called before calling create()");
                }
                // With no site home URL known yet, a "site" parent resolves to null instead of
                // throwing.
                if (homeUrl == null) {
                    return null;
                }
                ThunkFunction appUrl = UrlCreator.appUrl;
                if (appUrl == null) {
                    Checks.throwUninitialized("getAppUrl");
                    throw null;
                }
                ThunkFunction baseUrl = UrlCreator.baseUrl;
                if (baseUrl == null) {
                    Checks.throwUninitialized("getBaseUrl");
                    throw null;
                }
                ThunkFunction applicationId = UrlCreator.applicationId;
                if (applicationId != null) {
                    return new RenviTroImpl(homeUrl, appUrl, baseUrl, applicationId);
                }
                Checks.throwUninitialized("getApplicationId");
                throw null;
            }
            try {
                String decoded = URLDecoder.decode(url.getNavigationParent(), "utf-8");
                if (UrlCreator.appUrl == null || UrlCreator.baseUrl == null) {
                    throw new Exception("RenviTroCreator.init() must be called before calling create()");
                }
                if (decoded == null) {
                    return null;
                }
                ThunkFunction appUrl = UrlCreator.appUrl;
                if (appUrl == null) {
                    Checks.throwUninitialized("getAppUrl");
                    throw null;
                }
                ThunkFunction baseUrl = UrlCreator.baseUrl;
                if (baseUrl == null) {
                    Checks.throwUninitialized("getBaseUrl");
                    throw null;
                }
                ThunkFunction applicationId = UrlCreator.applicationId;
                if (applicationId != null) {
                    return new RenviTroImpl(decoded, appUrl, baseUrl, applicationId);
                }
                Checks.throwUninitialized("getApplicationId");
                throw null;
            } catch (UnsupportedEncodingException exception) {
                exception.printStackTrace();
                Logger.error("error with Nav parent decoding for Auth API " + exception.getMessage());
                return null;
            }
        } catch (Throwable thrown) {
            // Rethrows the init Exception and any other Throwable unchanged, without wrapping, to
            // whoever called this method.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Looks up the URL of the module the fragment belongs to. Returns null when the fragment has
     * no module info, the id is empty, the site has no module map, or the id is not in it.
     */
    public static NavigationUrl getUrlFromFragment(KgoFragment webFragment) {
        Module module;
        ModuleInfo moduleInfo = webFragment.getModuleInfo();
        NavigationUrl url = null;
        if (moduleInfo != null && !TextUtils.isEmpty(webFragment.getModuleInfo().moduleId)) {
            String moduleId = webFragment.getModuleInfo().moduleId;
            if (KurogoSite.getModules() != null && (module = (Module) KurogoSite.getModules().get(moduleId)) != null) {
                url = module.url;
            }
        }
        return url;
    }

    public static void handleFileDownload(ModuleActivity moduleActivity, NavigationUrl url, String type) {
        // Calendar types are checked first, so a type that is both a calendar and downloadable
        // goes to downloadCalendarFile. A type that is neither does nothing.
        if (FileTypes.isCalendar(type)) {
            Logger.debug(TextBuilder.concat("ICAL file type: ", type));
            FileDownloadTask.downloadCalendarFile(moduleActivity, url.getUrl());
        } else if (FileTypes.isDownloadable(type)) {
            Logger.debug(TextBuilder.concat("Downloadable file type: ", type));
            new FileDownloadTask(url.getUrl(), moduleActivity).execute(new Void[0]);
        }
    }

    /**
     * Returns true when the URL was dealt with outside normal page loading. False tells callers
     * such as navigateToUrl to load it in a fragment. The branches are tested in order and only
     * the first matching kind runs.
     */
    public static boolean handleUrl(ModuleActivity moduleActivity, NavigationUrl url) {
        boolean handled = false;
        // A switch URL counts as handled even when its target is neither "app" nor "site" and
        // nothing was done.
        if (url.isSwitch()) {
            if ("app".equals(url.getTarget())) {
                Logger.debug("App switch, URL: " + url.getUrl());
                switchApp(moduleActivity, url);
            } else if ("site".equals(url.getTarget())) {
                Logger.debug("Site switch, URL: " + url.getUrl());
                switchSite(moduleActivity, url);
            }
            handled = true;
        } else if (url.isBrowserLink()) {
            IntentUtils.openInBrowser(moduleActivity, url.getUrl());
            handled = true;
        } else if (url.isNativeApp()) {
            handled = openNativeType(moduleActivity, url);
        } else if (url.isAction()) {
            // Only actions whose original URL starts with ACTION_PREFIX open an ActionFragment.
            // Other actions stay unhandled unless they carry a login action.
            if (url.getOriginalUrl() != null && url.getOriginalUrl().startsWith(UrlPrefixes.ACTION_PREFIX)) {
                ActionFragment.open(moduleActivity, url.getFullUrl());
                handled = true;
            } else {
                handled = false;
            }
            // This can run after ActionFragment.open for the same URL, and it makes any login
            // action count as handled.
            if (LoginUtils.hasLoginAction(url)) {
                Logger.info("login API action sent");
                handleLoginApi(moduleActivity, url);
                handled = true;
            }
        } else if (url.isIntent()) {
            IntentUtils.openUri(moduleActivity, url.getFullUrl());
            handled = true;
        } else if (url.isDownload()) {
            // A download counts as handled only while a KgoFragment is showing. Otherwise it falls
            // out as unhandled.
            if (moduleActivity != null && (moduleActivity.getCurrentFragment() instanceof KgoFragment)) {
                String downloadUrl = url.getUrl();
                Logger.info("download");
                new FileDownloadTask(downloadUrl, moduleActivity).execute(new Void[0]);
                moduleActivity.hideBottomLoader();
                handled = true;
            }
        } else if (url.isExternal()) {
            // openExternalType returns false for internal and internal_page values and for paths
            // that don't map to an outside file type, so those fall out unhandled and get loaded
            // in the app.
            handled = openExternalType(moduleActivity, url, null);
        } else {
            // Any remaining URL that RouteResolver maps to an ActivityRoute starts that activity
            // for result 45. If no route matches, the URL is left unhandled.
            Route route = RouteResolver.resolve(url);
            ActivityRoute activityRoute = route instanceof ActivityRoute ? (ActivityRoute) route : null;
            if (activityRoute != null) {
                Intent intent = new Intent(moduleActivity, activityRoute.activityClass);
                Bundle extras = activityRoute.extras;
                if (extras != null) {
                    intent.putExtras(extras);
                }
                // The original URL string is passed to the routed activity under
                // "originalRenviTro" on top of the route's own extras.
                intent.putExtra("originalRenviTro", url.getOriginalUrl());
                startActivityMaybeForResult(moduleActivity, intent, 45);
                Logger.debug("called start activity: " + activityRoute.name);
                handled = true;
            }
        }
        // The bottom loader shown while navigating is hidden once something other than page
        // loading has taken over the URL.
        if (handled && moduleActivity != null) {
            moduleActivity.hideBottomLoader();
        }
        return handled;
    }

    /**
     * Handles a URL by its scheme and returns true when something was done with it. The URL must
     * be a RenviTroImpl, since it is cast without a check. A null or empty scheme returns false.
     */
    public static boolean handleUrlScheme(ModuleActivity moduleActivity, NavigationUrl url) {
        try {
            RenviTroImpl renviTro = (RenviTroImpl) url;
            String scheme = renviTro.getScheme();
            boolean handled = false;
            if (scheme != null && !scheme.isEmpty()) {
                switch (scheme) {
                    case "webcal":
                        FileDownloadTask.downloadCalendarFile(moduleActivity, renviTro.getUrl());
                        handled = true;
                        break;
                    case "http":
                    case "https": {
                        // An http or https URL acts only when it carries a url parameter. That
                        // inner URL is built and passed to handleUrl, whose result is not used, so
                        // this case always reports false.
                        if (renviTro.hasUrlParameter()) {
                            String urlParameter = renviTro.getUrlParameter();
                            ThunkFunction appUrl = UrlCreator.appUrl;
                            if (appUrl == null || UrlCreator.baseUrl == null) {
                                throw new Exception("RenviTroCreator.init() must be called before calling create()");
                            }
                            RenviTroImpl targetUrl = null;
                            if (urlParameter != null) {
                                if (appUrl == null) {
                                    Checks.throwUninitialized("getAppUrl");
                                    throw null;
                                }
                                ThunkFunction baseUrl = UrlCreator.baseUrl;
                                if (baseUrl == null) {
                                    Checks.throwUninitialized("getBaseUrl");
                                    throw null;
                                }
                                ThunkFunction applicationId = UrlCreator.applicationId;
                                if (applicationId == null) {
                                    Checks.throwUninitialized("getApplicationId");
                                    throw null;
                                }
                                targetUrl = new RenviTroImpl(urlParameter, appUrl, baseUrl, applicationId);
                            }
                            if (targetUrl != null) {
                                handleUrl(moduleActivity, targetUrl);
                            }
                        }
                        break;
                    }
                    case "kgobridge": {
                        if (moduleActivity != null && (moduleActivity.getCurrentFragment() instanceof KgoFragment)) {
                            KgoFragment webFragment = (KgoFragment) moduleActivity.getCurrentFragment();
                            if (webFragment != null) {
                                Bridge bridge = webFragment.webViewClient;
                                if (bridge instanceof WebBridge) {
                                    // kgobridge URLs go to the bridge on the UI thread only if the
                                    // showing fragment is a KgoFragment with a WebBridge.
                                    moduleActivity.runOnUiThread(new WebBridgeRunnable(bridge, url, webFragment, 1));
                                    handled = true;
                                }
                            }
                        }
                        break;
                    }
                    case "kgonative": {
                        Logger.debug("Handling Kurogo native scheme: " + renviTro.getUrl());
                        String host = renviTro.getHost();
                        // Only the "resetserver" host is acted on. Any other kgonative host
                        // reports false.
                        if (host != null && host.equals("resetserver")) {
                            Logger.debug("URL call to resetserver");
                            // Stored app data is reset before the server URL is read, and
                            // switchApp then clears storage again and moves to that server.
                            AppStorage.reset(moduleActivity, null);
                            String serverUrl = KurogoApplication.getKurogoUrl();
                            ThunkFunction appUrl = UrlCreator.appUrl;
                            boolean initialized = appUrl != null && UrlCreator.baseUrl != null;
                            if (!initialized) {
                                throw new Exception("RenviTroCreator.init() must be called before calling create()");
                            }
                            RenviTroImpl resetUrl = null;
                            if (serverUrl != null) {
                                if (appUrl == null) {
                                    Checks.throwUninitialized("getAppUrl");
                                    throw null;
                                }
                                ThunkFunction baseUrl = UrlCreator.baseUrl;
                                if (baseUrl == null) {
                                    Checks.throwUninitialized("getBaseUrl");
                                    throw null;
                                }
                                ThunkFunction applicationId = UrlCreator.applicationId;
                                if (applicationId == null) {
                                    Checks.throwUninitialized("getApplicationId");
                                    throw null;
                                }
                                resetUrl = new RenviTroImpl(serverUrl, appUrl, baseUrl, applicationId);
                            }
                            switchApp(moduleActivity, resetUrl);
                            handled = true;
                        }
                        break;
                    }
                    // Data URLs are ignored and reported as not handled.
                    case "data":
                        break;
                    case "mailto":
                    case "sms":
                    case "tel":
                    case "email":
                    case "phone":
                    default:
                        // mailto, sms, tel, email, phone and any scheme not listed above are all
                        // passed to the browser intent helper and count as handled.
                        IntentUtils.openInBrowser(moduleActivity, renviTro.getUrl());
                        handled = true;
                        break;
                }
            }
            if (handled && moduleActivity != null) {
                moduleActivity.hideBottomLoader();
            }
            return handled;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Starts a token login when the URL is one. Otherwise it hands over to startLogin, which will
     * not call back here because the URL is not a token login.
     */
    public static void handleToken(ModuleActivity moduleActivity, NavigationUrl url) {
        Logger.info("handle token");
        BaseWebFragment currentFragment = moduleActivity.getCurrentFragment();
        if (currentFragment != null) {
            showLoader(currentFragment, moduleActivity);
        }
        if (LoginUrls.isTokenLogin(url)) {
            // The URL is read before the referer parameter is added. The success handler gets this
            // original form, while the request uses the form with the referer.
            final String fullUrl = url.getFullUrl();
            // setParameter changes the passed URL object itself, so the caller sees the added
            // _kgologin_referer_url afterwards.
            url.setParameter("_kgologin_referer_url", LoginUtils.saveRefererUrl(moduleActivity, url));
            final String tokenUrl = url.getFullUrl();
            final TokenSuccessHandler successHandler = new TokenSuccessHandler(moduleActivity, fullUrl, 1);
            final RequestMode requestMode = RequestMode.DEFAULT;
            final TokenErrorHandler errorHandler = new TokenErrorHandler(moduleActivity, 1);
            // The request runs with DEFAULT mode. Success goes to the handler given to start, and
            // failure to the error handler given to the constructor.
            new TokenRequest(moduleActivity, requestMode, tokenUrl, errorHandler, null).start(successHandler);
            return;
        }
        startLogin(moduleActivity, url);
    }

    /**
     * The login flow once the device credential is confirmed (or none is set), as the request 21
     * result runs it: a login in the app's own browser calls the login API with the stored token;
     * any other opens LoginActivity.
     */
    public static void startLoginFlow(ModuleActivity moduleActivity, NavigationUrl url) {
        String currentUrl = url == null ? null : url.getFullUrl();
        if (LoginUtils.isNativeBrowserInternal(url)) {
            // ContentLoadTask gets the full URL string, which is null when url is null.
            new ModuleActivity.ContentLoadTask(currentUrl).execute(moduleActivity);
        } else {
            Intent intent = new Intent(moduleActivity, LoginActivity.class);
            intent.putExtra("LoginActivity", currentUrl);
            startActivityMaybeForResult(moduleActivity, intent, 0);
            // Clears the toolbar's tag stored under the content_frame key once LoginActivity has
            // been started.
            moduleActivity.getToolbar().setTag(R.id.content_frame, null);
        }
    }

    /**
     * Runs the same test as startLogin's token branch, but shows the loader first. A token login
     * whose authority key is stored goes to handleToken; any other goes to startLogin, which may
     * show the loader again.
     */
    public static void handleLoginApi(ModuleActivity moduleActivity, NavigationUrl url) {
        showLoader(moduleActivity.getCurrentFragment(), moduleActivity);
        SharedPreferences preferences = AppStorage.getLoginPreferences();
        if (LoginUrls.isTokenLogin(url) && preferences.contains(BiometricOptInDialog.authKey(url.getParameter("_kgologin_authority")))) {
            handleToken(moduleActivity, url);
        } else {
            startLogin(moduleActivity, url);
        }
    }

    /**
     * Local storage is cleared and an "unregister" registration is sent before the switch is
     * tried. The splash is shown only when KurogoSite.switchApp returns true, and then the
     * activity must be a ModuleActivity for the cast.
     */
    public static void switchApp(BaseActivity activity, NavigationUrl url) {
        AppStorage.clear();
        new RegistrationRequest(activity, "unregister").sendRequest();
        if (KurogoSite.switchApp(url)) {
            setSplashFragment((ModuleActivity) activity, true);
        }
    }

    /**
     * Points the app at the site a switch URL names, then on the UI thread either restarts from
     * the splash, loads the URL in the current ModuleActivity, or restarts ModuleActivity. Any
     * exception while updating the site shows an error dialog instead.
     */
    public static void switchSite(final BaseActivity activity, final NavigationUrl url) {
        // Captured before any update, so the UI step can tell whether the site id changed.
        final String previousSiteId = KurogoSite.siteId;
        String rootUrl = ServerUtils.getRootUrl(UrlUtils.normalize(url.getUrl()));
        String currentRootUrl = KurogoSite.baseUrl;
        boolean success = true;
        if (currentRootUrl.equals(rootUrl) || rootUrl.startsWith(currentRootUrl + "/")) {
            Logger.warn("Root server URL matches current site. Skipping update");
        } else {
            try {
                String siteName = url.getParameter("_renvitro_siteswitch");
                // Without a _renvitro_siteswitch parameter, SiteConfig is not changed. The switch
                // still counts as a success and the UI step still runs.
                if (siteName != null) {
                    // When the named site is not stored locally, a sites request is sent before
                    // the sites config is read.
                    if (AppStorage.findSite(siteName) == null) {
                        new SitesRequest().send();
                    }
                    JSONObject config = AppStorage.getSitesConfig();
                    boolean siteFound = false;
                    if (config != null) {
                        JSONObject sites = config.getJSONObject("sites");
                        if (sites != null) {
                            // The org.json "sites" object is converted to a Jackson tree so the
                            // site can be looked up by name and its "rootURL" read.
                            JsonNode sitesNode = new ObjectMapper().readTree(sites.toString());
                            if (sitesNode != null && !sitesNode.isNull() && sitesNode.has(siteName)) {
                                JsonNode siteNode = sitesNode.get(siteName);
                                if (siteNode != null && !siteNode.isNull() && siteNode.has("rootURL")) {
                                    String siteRootUrl = siteNode.get("rootURL").asText();
                                    if (siteRootUrl != null) {
                                        String newRootUrl = ServerUtils.getRootUrl(UrlUtils.normalize(siteRootUrl));
                                        Logger.debug("New root URL: " + newRootUrl);
                                        // The new KurogoSite object is not kept, and saveSiteInfo
                                        // runs right after it is built.
                                        new KurogoSite(newRootUrl);
                                        KurogoSite.saveSiteInfo();
                                        siteFound = true;
                                    }
                                }
                            }
                        }
                    }
                    // A site name missing from the config, or one without a rootURL, falls back to
                    // the root of the switch URL itself.
                    if (!siteFound) {
                        Logger.debug("Switching to unknown site '" + siteName + "', not present in sites object");
                        new KurogoSite(rootUrl);
                        KurogoSite.saveSiteInfo();
                    }
                }
                // Set only when an update was tried, and also when no site name was given. The
                // skip branch leaves it unchanged.
                SiteState.siteSwitch = url.isType("site");
            } catch (Exception exception) {
                // Any failure in the update marks the switch as failed, and the error dialog at
                // the end of the method is shown instead of the UI step.
                Logger.error(androidx.recyclerview.widget.d_2.c(exception, TextBuilder.start("Cannot not update root server. Failed with error: ")));
                success = false;
            }
        }
        if (success) {
            // Cleared before the UI step is posted, for every successful switch, including one
            // where the update was skipped.
            KurogoApplication.initialized = false;
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        BaseActivity currentActivity = activity;
                        if (currentActivity instanceof ModuleActivity) {
                            HelloTask helloTask;
                            if (!previousSiteId.equals(KurogoSite.siteId)) {
                                Logger.debug("Site changed from '" + previousSiteId + "' to '" + KurogoSite.siteId);
                                helloTask = new HelloTask(activity);
                            } else {
                                helloTask = null;
                            }
                            // A switch to the home URL restarts from the splash with no location
                            // check and runs hello there. A HelloTask built above is then not
                            // executed.
                            if (KurogoSite.isHomeUrl(url.getUrl())) {
                                UrlNavigator.setSplashFragment((ModuleActivity) activity, false);
                                ((ModuleActivity) activity).runHello();
                                return;
                            }
                            if (helloTask != null) {
                                // The hello request runs with fragmentEnabled off, so switching sites
                                // does not bring up its alerts.
                                helloTask.helloRequest.fragmentEnabled = false;
                                helloTask.execute(new Void[0]);
                            }
                            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                            Integer entryId = 0;
                            Integer flags = 1;
                            // Pops with entry id 0 and flags 1 before loading the target, so the
                            // target loads onto whatever stack that pop leaves.
                            FragmentTransactions.popBackStack(supportFragmentManager, new PopRequest.Args(null, entryId, flags));
                            // The target is built from the normalized switch URL, the same form
                            // the root URL was derived from.
                            String normalizedUrl = UrlUtils.normalize(url.getUrl());
                            if (UrlCreator.appUrl == null || UrlCreator.baseUrl == null) {
                                throw new Exception("RenviTroCreator.init() must be called before calling create()");
                            }
                            RenviTroImpl targetUrl;
                            if (normalizedUrl == null) {
                                targetUrl = null;
                            } else {
                                ThunkFunction appUrl = UrlCreator.appUrl;
                                if (appUrl == null) {
                                    Checks.throwUninitialized("getAppUrl");
                                    throw null;
                                }
                                ThunkFunction baseUrl = UrlCreator.baseUrl;
                                if (baseUrl == null) {
                                    Checks.throwUninitialized("getBaseUrl");
                                    throw null;
                                }
                                ThunkFunction applicationId = UrlCreator.applicationId;
                                if (applicationId == null) {
                                    Checks.throwUninitialized("getApplicationId");
                                    throw null;
                                }
                                targetUrl = new RenviTroImpl(normalizedUrl, appUrl, baseUrl, applicationId);
                            }
                            if (targetUrl != null) {
                                ModuleActivity moduleActivity = (ModuleActivity) activity;
                                BaseWebFragment currentFragment = moduleActivity.getCurrentFragment();
                                String navigationParent = targetUrl.getNavigationParent();
                                // A custom parent is looked for on the stack first, as in
                                // navigateToUrl. Such URLs always navigate with force set. Other URLs
                                // force only when their target is "external".
                                if (navigationParent != null && !navigationParent.equals("none") && !navigationParent.equals("module") && !navigationParent.equals("site") && !navigationParent.equals("current")) {
                                    String decodedParent = Uri.decode(navigationParent);
                                    ThunkFunction appUrl = UrlCreator.appUrl;
                                    if (appUrl == null || UrlCreator.baseUrl == null) {
                                        throw new Exception("RenviTroCreator.init() must be called before calling create()");
                                    }
                                    RenviTroImpl parentUrl;
                                    if (decodedParent == null) {
                                        parentUrl = null;
                                    } else {
                                        if (appUrl == null) {
                                            Checks.throwUninitialized("getAppUrl");
                                            throw null;
                                        }
                                        ThunkFunction baseUrl = UrlCreator.baseUrl;
                                        if (baseUrl == null) {
                                            Checks.throwUninitialized("getBaseUrl");
                                            throw null;
                                        }
                                        ThunkFunction applicationId = UrlCreator.applicationId;
                                        if (applicationId == null) {
                                            Checks.throwUninitialized("getApplicationId");
                                            throw null;
                                        }
                                        parentUrl = new RenviTroImpl(decodedParent, appUrl, baseUrl, applicationId);
                                    }
                                    if (parentUrl != null && parentUrl.isType("web") && (currentFragment instanceof KgoFragment)) {
                                        FragmentManager parentFragmentManager = moduleActivity.getSupportFragmentManager();
                                        if (parentFragmentManager.findFragmentByTag(parentUrl.getUrl()) != null) {
                                            String parentTag = parentUrl.getUrl();
                                            // If the pop to the parent succeeds but leaves no
                                            // current fragment, the code logs it and falls through
                                            // to load the target with force set.
                                            if (FragmentTransactions.popBackStack(parentFragmentManager, new PopRequest.Args(parentTag, null, null))) {
                                                if (moduleActivity.getCurrentFragment() != null) {
                                                    return;
                                                }
                                                Logger.warn("bad nav to custom parent: " + parentUrl.getUrl());
                                            }
                                        }
                                    }
                                    UrlNavigator.navigateToUrlOrHome(moduleActivity, targetUrl, true);
                                    return;
                                }
                                // For "none", "module", "site", "current" or no parent, force is
                                // true only when the target is "external".
                                UrlNavigator.navigateToUrlOrHome(moduleActivity, targetUrl, "external".equals(targetUrl.getTarget()));
                            }
                            return;
                        }
                        // A non-ModuleActivity cannot load the URL in place, so ModuleActivity is
                        // restarted with the URL and this activity is finished.
                        Url siteUrl = url;
                        // The graph (the content shell's hello, site config, menus and tabs) is handed
                        // the site switched to, as the launcher's splash hands it KurogoSite's url.
                        AppLinks.INSTANCE.getOrCreateCache(KurogoApplication.instance).getLaunchConfig().getUpdates()
                                .tryEmit(new LaunchParams(KurogoSite.baseUrl, KurogoSite.baseUrl));
                        Intent intent = new Intent(currentActivity, ModuleActivity.class);
                        // startActivityMaybeForResult calls setFlags again, and setFlags replaces the value
                        // rather than adding to it. These flags are overwritten there.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        if (siteUrl != null) {
                            // A URL whose string is null is passed as an empty "url" extra rather
                            // than left out.
                            intent.putExtra("url", siteUrl.getUrl() == null ? "" : siteUrl.getUrl());
                        }
                        UrlNavigator.startActivityMaybeForResult(currentActivity, intent, 0);
                        activity.finish();
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                }
            });
            return;
        }
        // Reached only when the site update threw. Nothing was switched.
        Resources resources = activity.getResources();
        DialogUtils.showError(activity, resources.getString(R.string.error_site_switch_failed), resources.getString(R.string.error_site_switch_failed_description));
    }

    /**
     * Returns true when the URL was opened outside the app. Returns false when the caller should
     * load it in the app. An unknown _renvitro_nativebrowser value falls through to the checks
     * below.
     */
    public static boolean openExternalType(BaseActivity activity, Url url, Integer toolbarColor) {
        Logger.debug("open external type");
        if (url.hasParameter("_renvitro_nativebrowser")) {
            String nativeBrowser = url.getParameter("_renvitro_nativebrowser");
            switch (nativeBrowser) {
                // Opens the URL in a Custom Tab, or in the system browser when UrlCreator finds no
                // Custom Tabs package. Either way it counts as opened outside the app.
                case "external_embedded": {
                    String tabUrl = url.getUrl();
                    Logger.debug(TextBuilder.concat("new tab: ", tabUrl));
                    CustomTabsHelper customTabsHelper = new CustomTabsHelper();
                    customTabsHelper.bind(activity);
                    // Lifecycle callbacks are registered on the application with the activity and
                    // the bound helper before the tab is launched.
                    KurogoApplication.instance.registerActivityLifecycleCallbacks(new CustomTabCallbacks(activity, customTabsHelper));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Bundle bundle = new Bundle();
                    // Custom Tabs recognise the intent by the presence of the session extra, so
                    // the key is added even with a null binder.
                    bundle.putBinder("android.support.customtabs.extra.SESSION", null);
                    intent.putExtras(bundle);
                    // The caller's toolbar color wins. When it is null, the
                    // defaultNavbarBackgroundColor resource is used.
                    intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR",
                            toolbarColor != null ? toolbarColor.intValue()
                            : activity.getResources().getColor(R.color.defaultNavbarBackgroundColor));
                    // 1 asks the tab to show the page title.
                    intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
                    intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                    Logger.debug("open tab");
                    Uri uri = Uri.parse(tabUrl);
                    String packageName = UrlCreator.getCustomTabsPackage(activity);
                    if (packageName == null) {
                        IntentUtils.openInBrowser(activity, tabUrl);
                        Logger.debug("fallback to system browser for login!");
                    } else {
                        intent.setPackage(packageName);
                        intent.setData(uri);
                        ContextHelper.Api16.startActivity(activity, intent, null);
                    }
                    return true;
                }
                case "external_app":
                    // A native app is tried only when _renvitro_nativeappreference is present. If
                    // that is missing or the launch fails, the URL goes to the browser, so this
                    // case always returns true.
                    if (url.hasParameter("_renvitro_nativeappreference") && openNativeType(activity, url)) {
                        return true;
                    }
                    IntentUtils.openInBrowser(activity, url.getUrl());
                    return true;
                // Internal values keep the URL in the app, and the MIME check below is not
                // reached.
                case "internal":
                case "internal_page":
                    return false;
                default:
                    break;
            }
        }
        // _renvitro_externalbrowser=1 always opens the browser. Otherwise only paths whose extension
        // maps to a MIME type outside UrlUtils.excludedMimeTypes do. For example, a path ending in
        // .pdf maps to application/pdf. A path with no extension stays in the app.
        if (!"1".equals(url.getParameter("_renvitro_externalbrowser"))) {
            String path = url.getPath();
            MimeTypeMap singleton = MimeTypeMap.getSingleton();
            String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(path);
            String mimeTypeFromExtension = !TextUtils.isEmpty(fileExtensionFromUrl) ? singleton.getMimeTypeFromExtension(fileExtensionFromUrl) : null;
            // The MIME type is lower-cased before it is looked up in excludedMimeTypes, so the set
            // is compared in lower case.
            boolean isExternalFile = !TextUtils.isEmpty(mimeTypeFromExtension) && !UrlUtils.excludedMimeTypes.contains(mimeTypeFromExtension.toLowerCase());
            if (isExternalFile) {
                Logger.debug(TextBuilder.concat("type guess? ", mimeTypeFromExtension));
            }
            if (!isExternalFile) {
                return false;
            }
        }
        Logger.debug("calling external browser");
        IntentUtils.openInBrowser(activity, url.getUrl());
        return true;
    }

    /**
     * Navigation entry point. A null URL goes to the site home. Handled URLs stop after handleUrl.
     * Others first try to pop back to a custom navigation parent already on the stack, then are
     * loaded by PageLoader.
     */
    public static void navigateToUrl(ModuleActivity moduleActivity, NavigationUrl url) {
        try {
            if (url == null) {
                // navigateToUrlOrHome builds the home URL from KurogoSite.homeUrl when given null,
                // with force true.
                navigateToUrlOrHome(moduleActivity, url, true);
                return;
            }
            if (handleUrl(moduleActivity, url)) {
                return;
            }
            Logger.debug("mgr url fell through to navigateToUrl");
            BaseWebFragment currentFragment = moduleActivity.getCurrentFragment();
            String navigationParent = url.getNavigationParent();
            // A null parent passes these name checks too; it decodes to null, which leaves
            // parentUrl null and skips the stack search.
            if (!"none".equals(navigationParent) && !"module".equals(navigationParent) && !"site".equals(navigationParent) && !"current".equals(navigationParent)) {
                String decodedParent = Uri.decode(navigationParent);
                if (UrlCreator.appUrl == null || UrlCreator.baseUrl == null) {
                    throw new Exception("RenviTroCreator.init() must be called before calling create()");
                }
                RenviTroImpl parentUrl;
                if (decodedParent == null) {
                    parentUrl = null;
                } else {
                    ThunkFunction appUrl = UrlCreator.appUrl;
                    if (appUrl == null) {
                        Checks.throwUninitialized("getAppUrl");
                        throw null;
                    }
                    ThunkFunction baseUrl = UrlCreator.baseUrl;
                    if (baseUrl == null) {
                        Checks.throwUninitialized("getBaseUrl");
                        throw null;
                    }
                    ThunkFunction applicationId = UrlCreator.applicationId;
                    if (applicationId == null) {
                        Checks.throwUninitialized("getApplicationId");
                        throw null;
                    }
                    parentUrl = new RenviTroImpl(decodedParent, appUrl, baseUrl, applicationId);
                }
                // The stack is searched only for a "web" parent while a KgoFragment is showing,
                // and only if a fragment is tagged with the parent's URL.
                if (parentUrl != null && parentUrl.isType("web") && (currentFragment instanceof KgoFragment)) {
                    FragmentManager supportFragmentManager = moduleActivity.getSupportFragmentManager();
                    if (supportFragmentManager.findFragmentByTag(parentUrl.getUrl()) != null) {
                        String parentTag = parentUrl.getUrl();
                        // A successful pop that leaves a current fragment ends the navigation
                        // there, without reloading the parent. Otherwise the URL is loaded as a
                        // new page below.
                        if (FragmentTransactions.popBackStack(supportFragmentManager, new PopRequest.Args(parentTag, null, null))) {
                            if (moduleActivity.getCurrentFragment() != null) {
                                return;
                            }
                            Logger.warn("bad nav to custom parent: " + parentUrl.getUrl());
                        }
                    }
                }
            }
            // Reached when the URL has no parent to return to or the pop did not settle on a
            // fragment.
            PageLoader.openUrl(moduleActivity, url);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Starts ModuleActivity with the URL and finishes the login activity.
     */
    public static void startModuleFromLogin(BaseActivity activity, String url) {
        Intent intent = ModuleActivity.createIntent(activity, url);
        BaseBundle extras = activity.getIntent().getExtras();
        // The "LoginActivity" flag is added only when the launching intent has extras and none is
        // _kgologin_from_url. With no extras at all the flag is left out.
        if (extras != null && !extras.containsKey("_kgologin_from_url")) {
            intent.putExtra("LoginActivity", "true");
        }
        startActivityMaybeForResult(activity, intent, 0);
        finishingFromSwitch = false;
        activity.finish();
    }

    /**
     * Returns true when a native app was launched. An empty app reference returns false without
     * trying the native URI.
     */
    public static boolean openNativeType(BaseActivity activity, Url url) {
        Logger.warn("open native type");
        try {
            String appReference = url.getParameter("_renvitro_nativeappreference");
            Uri nativeUri = url.getNativeUri();
            if (TextUtils.isEmpty(appReference)) {
                Logger.warn("bad native app reference parameter");
                return false;
            }
            // Launching the referenced package is tried first. The native URI is used only when
            // that returns false.
            if (IntentUtils.launchPackage(activity, appReference)) {
                return true;
            }
            if (nativeUri != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, nativeUri));
                return true;
            }
        } catch (Exception exception) {
            // Failures such as no activity for the native URI are logged and end in false, so
            // callers fall back to the browser.
            Logger.debug(androidx.recyclerview.widget.d_2.c(exception, TextBuilder.start("Exception in openNativeType: ")));
        }
        return false;
    }

    /**
     * Pops back to entry id 0, then loads the site home URL with PageLoader.
     */
    public static void setHomeFragment(ModuleActivity moduleActivity) {
        Logger.debug("set new home fragment");
        FragmentTransactions.popBackStack(moduleActivity.getSupportFragmentManager(), new PopRequest.Args(null, Integer.valueOf(0), null));
        // Boolean.parseBoolean gives false for null or any text but "true", so the action bar is
        // hidden unless the site home explicitly has navigation.
        if (KurogoSite.homeUrl != null && !Boolean.parseBoolean(KurogoSite.getSiteHomeHasNavigation()) && moduleActivity.getSupportActionBar() != null) {
            moduleActivity.getSupportActionBar().hide();
        }
        Logger.debug("Home URL: " + KurogoSite.homeUrl);
        PageLoader.openUrlString(moduleActivity, KurogoSite.homeUrl);
    }

    public static void startActivityMaybeForResult(BaseActivity activity, Intent intent, int requestCode) {
        // setFlags replaces any flags already set on the intent, so every activity started here
        // clears its task and the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Zero is the "no result" code. Codes used here are 30 for tab login and 45 for activity
        // routes.
        if (requestCode == 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. Retry and sign out run the given
     * callbacks.
     */
    public static AlertDialog showBiometricCanceledDialog(Activity activity, Callback<Empty> onRetry, Callback<Empty> onSignOut) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.biometric_challenge_canceled_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.common_retry, new PositiveClickListener(onRetry, 1));
        builder.setNegativeButton(R.string.sign_out, new NegativeClickListener(onSignOut, 2));
        AlertDialog dialog = builder.create();
        // The dialog is returned at once. When this is called off the UI thread it may not be
        // showing yet.
        activity.runOnUiThread(new ShowDialogRunnable(dialog, 3));
        return dialog;
    }

    public static boolean isDeviceSecure(Context context) {
        // True when the device has a secure lock screen, such as a PIN, pattern or password.
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }

    public static void setReturningFromLogin(boolean returning) {
        Logger.debug(Intrinsics.stringPlus("Set is returning from login to ", returning));
        returningFromLogin = returning;
    }

    /**
     * Handles back navigation, trying in order: home on an empty stack, reloading a drifted
     * KgoFragment in place, a normal pop, a pop by the top entry's name, a pop to the referer, and
     * finally the site home.
     */
    public static void popBackStack(ModuleActivity moduleActivity) {
        try {
            FragmentManager supportFragmentManager = moduleActivity.getSupportFragmentManager();
            int entryCount = supportFragmentManager.getBackStackEntryCount();
            // With no entries there is nothing to pop, so the home page is loaded.
            boolean wentHome = entryCount < 1;
            if (wentHome) {
                Logger.debug("pop home, empty backstack");
                setHomeFragment(moduleActivity);
            }
            if (wentHome) {
                return;
            }
            BaseWebFragment currentFragment = moduleActivity.getCurrentFragment();
            int countBeforePop = supportFragmentManager.getBackStackEntryCount();
            // A KgoFragment that has moved away from its original URL is reloaded in place on the
            // first back press instead of popped. Example: opened at /news, then at /news/item;
            // the first back clears lastUrl and rebinds, the second back pops.
            if (currentFragment != null && currentFragment instanceof KgoFragment && !fragmentMatchesLastAccessed(currentFragment)) {
                KgoFragment webFragment = (KgoFragment) currentFragment;
                if (!webFragment.alreadyNavigatedBack) {
                    Logger.debug("popBackStack: Original and current do not match, reloading original URL");
                    webFragment.setLastUrl(null);
                    Logger.debug("Setting alreadyNavigatedBack to true for fragment tag: " + currentFragment.getTag());
                    webFragment.alreadyNavigatedBack = true;
                    // bindModule(null) is the call this method uses to reload a fragment, as the
                    // log above states.
                    currentFragment.bindModule(null);
                    return;
                }
            }
            // Pops the top entry. The branches below decide what the fragment now showing should
            // load.
            if (FragmentTransactions.popBackStack(supportFragmentManager, new PopRequest.Args(null, null, null))) {
                BaseWebFragment newFragment = moduleActivity.getCurrentFragment();
                if (newFragment != null) {
                    if (newFragment instanceof KgoFragment) {
                        KgoFragment webFragment = (KgoFragment) newFragment;
                        // The revealed KgoFragment's last URL is read and then cleared, so it is
                        // restored only once.
                        String lastAccessedUrl = webFragment.lastUrl;
                        webFragment.setLastUrl(null);
                        if (lastAccessedUrl != null) {
                            Logger.debug("Redirecting to last URL accessed: " + lastAccessedUrl + " | Navigation parent: " + webFragment.navigationParent);
                            if (UrlCreator.appUrl == null || UrlCreator.baseUrl == null) {
                                throw new Exception("RenviTroCreator.init() must be called before calling create()");
                            }
                            ThunkFunction appUrl = UrlCreator.appUrl;
                            if (appUrl == null) {
                                Checks.throwUninitialized("getAppUrl");
                                throw null;
                            }
                            ThunkFunction baseUrl = UrlCreator.baseUrl;
                            if (baseUrl == null) {
                                Checks.throwUninitialized("getBaseUrl");
                                throw null;
                            }
                            ThunkFunction applicationId = UrlCreator.applicationId;
                            if (applicationId == null) {
                                Checks.throwUninitialized("getApplicationId");
                                throw null;
                            }
                            newFragment.bindModule(new RenviTroImpl(lastAccessedUrl, appUrl, baseUrl, applicationId));
                        } else {
                            // With no last URL the fragment is marked as already navigated back
                            // and rebound, so a later back pops it instead of reloading.
                            Logger.debug("Setting alreadyNavigatedBack to true for fragment tag: " + newFragment.getTag());
                            webFragment.alreadyNavigatedBack = true;
                            newFragment.bindModule(null);
                        }
                        return;
                    }
                    // Other fragments are rebound only if the pop really shrank the stack.
                    // Otherwise the fallbacks below run.
                    if (supportFragmentManager.getBackStackEntryCount() < countBeforePop) {
                        newFragment.bindModule(null);
                        return;
                    }
                }
            }
            int remainingCount = supportFragmentManager.getBackStackEntryCount();
            if (remainingCount >= 1) {
                Logger.debug(y_2.a("pop uses backstack, sz ", remainingCount));
                FragmentManager.BackStackEntry entry = supportFragmentManager.getBackStackEntryAt(remainingCount - 1);
                String name = entry.getName();
                // Entry names are URLs, so a failed pop by name loads the name as a page instead.
                if (!FragmentTransactions.popBackStack(supportFragmentManager, new PopRequest.Args(name, null, null))) {
                    PageLoader.openUrlString(moduleActivity, entry.getName());
                    return;
                }
                BaseWebFragment poppedToFragment = moduleActivity.getCurrentFragment();
                // The revealed fragment is rebound only when the stack shrank below the count read
                // before this pop.
                if (poppedToFragment != null && supportFragmentManager.getBackStackEntryCount() < remainingCount) {
                    poppedToFragment.bindModule(null);
                    return;
                }
            } else {
                BaseWebFragment fragment = moduleActivity.getCurrentFragment();
                // With no entries left, the current fragment's referer is the only way back. A
                // fragment without one falls through to home.
                if (fragment != null && !TextUtils.isEmpty(fragment.referer)) {
                    Logger.debug("pop refer url");
                    String refererUrl = fragment.referer;
                    if (UrlCreator.appUrl == null || UrlCreator.baseUrl == null) {
                        throw new Exception("RenviTroCreator.init() must be called before calling create()");
                    }
                    RenviTroImpl referer;
                    if (refererUrl == null) {
                        referer = null;
                    } else {
                        ThunkFunction appUrl = UrlCreator.appUrl;
                        if (appUrl == null) {
                            Checks.throwUninitialized("getAppUrl");
                            throw null;
                        }
                        ThunkFunction baseUrl = UrlCreator.baseUrl;
                        if (baseUrl == null) {
                            Checks.throwUninitialized("getBaseUrl");
                            throw null;
                        }
                        ThunkFunction applicationId = UrlCreator.applicationId;
                        if (applicationId == null) {
                            Checks.throwUninitialized("getApplicationId");
                            throw null;
                        }
                        referer = new RenviTroImpl(refererUrl, appUrl, baseUrl, applicationId);
                    }
                    // When a fragment tagged with the referer URL exists, the stack is popped to
                    // it. If that doesn't shrink the stack, or no such fragment exists, the
                    // referer is loaded as a new page or the method goes home.
                    if (referer != null && supportFragmentManager.findFragmentByTag(referer.getUrl()) != null) {
                        String refererTag = referer.getUrl();
                        if (FragmentTransactions.popBackStack(supportFragmentManager, new PopRequest.Args(refererTag, null, null))) {
                            BaseWebFragment refererFragment = moduleActivity.getCurrentFragment();
                            if (refererFragment != null && supportFragmentManager.getBackStackEntryCount() < remainingCount) {
                                refererFragment.bindModule(null);
                                return;
                            }
                        }
                        Logger.debug("pop fell through to refer url");
                        PageLoader.openUrl(moduleActivity, referer);
                        return;
                    }
                } else {
                    Logger.error("pop missed refer url, falling through to home");
                }
            }
            Logger.warn("pop fell through, error to home");
            // Any path that neither returned nor loaded a page ends at the site home.
            setHomeFragment(moduleActivity);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Goes to a URL by reusing the back stack: an existing entry for it is popped and the URL is
     * reloaded, otherwise the top is popped and the URL loaded, or the current fragment is rebound
     * to it.
     */
    public static void navigateWithBackStack(ModuleActivity moduleActivity, NavigationUrl url) {
        FragmentManager supportFragmentManager = moduleActivity.getSupportFragmentManager();
        int entryId = findBackStackEntryIndex(moduleActivity, url);
        // Zero is treated as not found, like -1. findBackStackEntryIndex never returns the bottom
        // entry.
        if (entryId > 0) {
            // Flags 1 is passed with the entry id, and the URL is then loaded fresh with
            // PageLoader. If the pop fails nothing is loaded.
            if (FragmentTransactions.popBackStack(supportFragmentManager, new PopRequest.Args(null, Integer.valueOf(entryId), Integer.valueOf(1)))) {
                PageLoader.openUrl(moduleActivity, url);
            }
            return;
        }
        if (FragmentTransactions.popBackStack(supportFragmentManager, new PopRequest.Args(null, null, null))) {
            PageLoader.openUrl(moduleActivity, url);
        } else {
            // With nothing to pop, the URL is loaded into the current fragment directly.
            moduleActivity.getCurrentFragment().bindModule(url);
        }
    }

    /**
     * Loads a URL, or the site home when url is null. force decides whether an internal_page URL
     * shows the loader.
     */
    public static void navigateToUrlOrHome(ModuleActivity activity, NavigationUrl url, boolean force) {
        try {
            if (url == null) {
                String homeUrl = KurogoSite.homeUrl;
                if (UrlCreator.appUrl == null || UrlCreator.baseUrl == null) {
                    throw new Exception("RenviTroCreator.init() must be called before calling create()");
                }
                // If the site has no home URL either, url stays null and the method returns after
                // logging.
                if (homeUrl == null) {
                    url = null;
                } else {
                    ThunkFunction appUrl = UrlCreator.appUrl;
                    if (appUrl == null) {
                        Checks.throwUninitialized("getAppUrl");
                        throw null;
                    }
                    ThunkFunction baseUrl = UrlCreator.baseUrl;
                    if (baseUrl == null) {
                        Checks.throwUninitialized("getBaseUrl");
                        throw null;
                    }
                    ThunkFunction applicationId = UrlCreator.applicationId;
                    if (applicationId == null) {
                        Checks.throwUninitialized("getApplicationId");
                        throw null;
                    }
                    url = new RenviTroImpl(homeUrl, appUrl, baseUrl, applicationId);
                }
                // Logged on every null input, even when a home URL was built.
                Logger.error("null parameter, going to site home");
            }
            // URLs that handleUrl deals with are not loaded as pages.
            if (url == null || handleUrl(activity, url)) {
                return;
            }
            boolean internalPage = url.hasParameter("_renvitro_nativebrowser") && "internal_page".equals(url.getParameter("_renvitro_nativebrowser"));
            // The loader is skipped entirely while loaderSuppressed is set. Otherwise an internal_page
            // URL shows it only when force is set. For example, internal_page with force false
            // shows no loader, but with force true it does.
            if (!loaderSuppressed && (force || !internalPage)) {
                showLoader(activity.getCurrentFragment(), activity);
            }
            // Everything not handled above is loaded as a page, with or without the loader.
            PageLoader.openUrl(activity, url);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. A null or detached fragment
     * skips the pause and loader, but the title is still cleared.
     */
    public static void showLoader(final BaseWebFragment currentFragment, final ModuleActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Logger.warn("screen change shows loader");
                Fragment fragment = currentFragment;
                if (fragment != null && fragment.isAdded()) {
                    // onPause is called on the fragment directly while the loader is shown; the
                    // fragment manager does not drive it here.
                    currentFragment.onPause();
                    activity.showBottomLoader();
                }
                if (activity.getSupportActionBar() != null) {
                    activity.getSupportActionBar().setTitle("");
                }
            }
        });
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked because of erasure, so the Throwable is thrown as is. The
        // RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler
        // sees that branch end.
        throw (T) thrown;
    }
}
