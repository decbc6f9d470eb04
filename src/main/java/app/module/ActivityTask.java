/*
 * Runs one of three UI actions on a ModuleActivity, chosen by the kind given at construction. Kind
 * 0 recovers the screen after the connection returns: it hides the offline banner, clears dialogs,
 * then either dismisses the launch dialog or reloads the current fragment. Kind 1 hides the action
 * bar and locks the drawer for the home screen. Any other kind does the activity's start-up
 * routing from its intent, choosing among the splash screen, a notification URL and a "url" extra.
 * ConnectivityCallback posts kind 0 through runOnUiThread, and every branch touches views, so each
 * must run on the UI thread.
 */
package app.module;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.snackbar.Snackbar;

import edu.kean.keanmobile.R;

import java.util.Set;

import app.browser.BaseWebFragment;
import app.browser.KgoFragment;
import app.browser.LoginFragment;
import app.browser2.UrlNavigator;
import app.renvitro.BridgeMessage;
import app.renvitro.BridgeRequest;
import app.renvitro.RenviTroImpl;
import app.zallerex.AnalyticsTracker;
import app.site.KurogoSite;
import app.site.SiteTheme;
import app.urls.AppLinks;
import app.web.ModuleWebViewClient2;
import checks.Assertions;
import logging.Logger;
import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;
import network.ConnectionState;
import reporting.ResourceAttrs;
import util.ViewUtils;

/**
 * Holds no state of its own beyond the activity and kind, so one instance can be posted once for a
 * single action.
 */
public final class ActivityTask implements Runnable {
    /**
     * Any value other than 0 or 1 falls through to the start-up routing branch.
     */
    public final int kind;
    public final ModuleActivity activity;

    public ActivityTask(ModuleActivity moduleActivity, int i) {
        this.kind = i;
        this.activity = moduleActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Stays null unless the navigation-parent rewrite below finds an inner request to rebuild.
        Uri uri = null;
        switch (this.kind) {
            case 0: {
                ModuleActivity moduleActivity = this.activity;
                ModuleBaseActivity.hideNetworkAlert();
                moduleActivity.clearDialogs();
                BaseWebFragment currentFragment = moduleActivity.getCurrentFragment();
                // Shared application-wide dialog slot; networkErrorAtLaunch stores its
                // no-connection alert here. If that alert is still up when the connection returns,
                // it is dismissed and the back stack popped instead of reloading anything.
                Dialog dialog = KurogoApplication.instance.appCompatDelegate;
                if (dialog != null && dialog.isShowing()) {
                    ViewUtils.dismissDialog(dialog);
                    UrlNavigator.popBackStack(moduleActivity);
                } else if (currentFragment == null) {
                    UrlNavigator.popBackStack(moduleActivity);
                } else if (currentFragment.isAdded()) {
                    if (currentFragment instanceof KgoFragment) {
                        KgoFragment kgoFragment = (KgoFragment) currentFragment;
                        ModuleWebViewClient2 moduleWebViewClient2 = kgoFragment.webViewClient;
                        // Reloads only a page whose load never finished, for example one cut off
                        // by the outage; a finished page is kept as is to avoid losing its state.
                        if (moduleWebViewClient2 != null && !moduleWebViewClient2.pageFinished) {
                            kgoFragment.loadRequest(null, true);
                        } else {
                            Logger.log("reloadPageIfNotCompleted() - not reloading");
                        }
                    } else {
                        ConnectionState status = KurogoApplication.instance.appHelper.status;
                        // A LoginFragment is rebound only when the state is Connected with reason
                        // 1 and its page had not finished. Under any other state it falls to the
                        // else branch and is rebound unconditionally, like every other fragment
                        // type.
                        if ((currentFragment instanceof LoginFragment) && (status instanceof ConnectionState.Connected) && ((ConnectionState.Connected) status).getReason() == 1) {
                            LoginFragment loginFragment = (LoginFragment) currentFragment;
                            ModuleWebViewClient2 moduleWebViewClient22 = loginFragment.webViewClient;
                            if (moduleWebViewClient22 != null && !moduleWebViewClient22.pageFinished) {
                                loginFragment.bindModule(null);
                            }
                        } else {
                            currentFragment.bindModule(null);
                        }
                    }
                }
                return;
            }
            case 1: {
                ModuleActivity moduleActivity = this.activity;
                // getSupportActionBar returns null when the activity has no action bar, so the
                // title and hide calls are guarded.
                if (moduleActivity.getSupportActionBar() != null) {
                    moduleActivity.getSupportActionBar().setTitle("");
                    moduleActivity.getSupportActionBar().hide();
                }
                // Locked closed, the navigation drawer can't be swiped open on the home screen.
                moduleActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                Logger.log("Hiding menus on home screen");
                return;
            }
            default: {
                ModuleActivity moduleActivity = this.activity;
                View contentFrame = moduleActivity.findViewById(R.id.content_frame);
                // The snackbar is created and stored on the activity for later use but not shown
                // here. The duration argument is 0.
                moduleActivity.updateSnackbar = Snackbar.make(contentFrame, contentFrame.getResources().getText(R.string.updateScreen), 0);
                Logger.log("Module Activity onCreate");
                // When the application is not ready, only the snackbar is prepared and no routing
                // takes place.
                if (KurogoApplication.instance.isReady()) {
                    AnalyticsTracker.screenTracker.setValue(KurogoSite.getNavbarImage());
                    AnalyticsTracker.userTracker.setValue(KurogoSite.getTheme());
                    // An app link in the intent takes priority over every extra. Its raw query is
                    // copied into the "url" extra, and the splash fragment is then shown.
                    BridgeMessage resolveIntent = AppLinks.resolveIntent(moduleActivity.getIntent());
                    Bundle extras = moduleActivity.getIntent().getExtras();
                    if (resolveIntent != null) {
                        Logger.log("no splash fragment, app link!");
                        if (extras != null) {
                            extras.putString("url", ((RenviTroImpl) resolveIntent).getRawQuery());
                        }
                        UrlNavigator.setSplashFragment(moduleActivity, true);
                    } else if (extras == null) {
                        UrlNavigator.setSplashFragment(moduleActivity, true);
                    } else {
                        // Menu and theme listeners are registered only on this path, when extras
                        // exist and the intent is not an app link.
                        KurogoSite.addMenuListener(moduleActivity);
                        SiteTheme.registerListener(moduleActivity);
                        // A "NotificationActivity" extra wins over "url". The third navigate
                        // argument is true unless the parsed URL's authority is "external". An
                        // unparseable value does nothing.
                        String string = extras.getString("NotificationActivity");
                        if (!TextUtils.isEmpty(string)) {
                            BridgeMessage parseUrl2 = AppLinks.parseUrl(string);
                            if (parseUrl2 != null) {
                                UrlNavigator.navigateToUrlOrHome(moduleActivity, (urls.NavigationUrl) parseUrl2, !"external".equals(((RenviTroImpl) parseUrl2).getAuthority()));
                            }
                        } else {
                            // Cleared before the "url" extra is handled.
                            moduleActivity.newIntentReceived = false;
                            String string2 = extras.getString("url");
                            if (!TextUtils.isEmpty(string2)) {
                                BridgeMessage parseUrl = AppLinks.parseUrl(string2);
                                if (parseUrl != null) {
                                    RenviTroImpl renviTroImpl = (RenviTroImpl) parseUrl;
                                    // When this URL has _renvitro_navigationparent=current, its
                                    // inner URL is rebuilt. Other parameters are copied, the old
                                    // value is dropped and "site" is appended last. Example:
                                    // ?a=1&_renvitro_navigationparent=current&b=2 becomes
                                    // ?a=1&b=2&_renvitro_navigationparent=site.
                                    if (renviTroImpl.hasQueryParam("_renvitro_navigationparent") && "current".equals(renviTroImpl.getQueryParam("_renvitro_navigationparent"))) {
                                        BridgeRequest bridgeRequest = renviTroImpl.innerRenviTro;
                                        if (bridgeRequest != null) {
                                            // The rewrite works on the inner request's URI. If
                                            // there is no inner request, uri stays null and the
                                            // else branch at the bottom keeps renviTroImpl itself.
                                            uri = bridgeRequest.toUri();
                                        }
                                        BridgeRequest bridgeRequest2;
                                        if (uri != null) {
                                            Uri.Builder buildUpon = uri.buildUpon();
                                            if (buildUpon != null) {
                                                // The query is cleared and rebuilt so that the
                                                // navigation-parent parameter ends up last. Each
                                                // name appears once in the set, and
                                                // getQueryParameter returns only the first value, so
                                                // ?a=1&a=2 is rebuilt as ?a=1.
                                                buildUpon.clearQuery();
                                                Set<String> queryParameterNames = uri.getQueryParameterNames();
                                                Assertions.checkNotNullExpressionValue(queryParameterNames, "originalUri.queryParameterNames");
                                                for (String str : queryParameterNames) {
                                                    if (!Assertions.areEqual(str, "_renvitro_navigationparent")) {
                                                        buildUpon.appendQueryParameter(str, uri.getQueryParameter(str));
                                                    }
                                                }
                                                buildUpon.appendQueryParameter("_renvitro_navigationparent", "site");
                                                String builder = buildUpon.build().toString();
                                                Assertions.checkNotNullExpressionValue(builder, "builder.build().toString()");
                                                bridgeRequest2 = renviTroImpl.createInner(builder);
                                                // If any step fails, a warning is logged and
                                                // renviTroImpl itself is stored as the inner URL.
                                                if (bridgeRequest2 == null) {
                                                    ResourceAttrs.warn(renviTroImpl, "RenviTro was not in a valid state before attempting to replace param");
                                                    bridgeRequest2 = renviTroImpl;
                                                }
                                            } else {
                                                ResourceAttrs.warn(renviTroImpl, "RenviTro was not in a valid state before attempting to replace param");
                                                bridgeRequest2 = renviTroImpl;
                                            }
                                        } else {
                                            ResourceAttrs.warn(renviTroImpl, "RenviTro was not in a valid state before attempting to replace param");
                                            bridgeRequest2 = renviTroImpl;
                                        }
                                        // The rebuilt request, or the fallback, replaces the inner
                                        // URL before the URL is handled below.
                                        renviTroImpl.innerRenviTro = (app.renvitro.RenviTro) bridgeRequest2;
                                        Logger.log("reset current");
                                    }
                                }
                                if (parseUrl != null) {
                                    // handleUrl gets the first chance. When it returns true, no
                                    // loading indicator is shown and no navigation is started
                                    // here.
                                    if (UrlNavigator.handleUrl(moduleActivity, (urls.NavigationUrl) parseUrl)) {
                                        Logger.log("module activity, handle KGO shortcut");
                                    } else {
                                        // The loading indicator is made visible before navigation
                                        // begins. The navigate flag is false only for the
                                        // "external" authority.
                                        moduleActivity.findViewById(R.id.module_loading_indicator).setVisibility(View.VISIBLE);
                                        RenviTroImpl targetUrl = (RenviTroImpl) parseUrl;
                                        UrlNavigator.navigateToUrlOrHome(moduleActivity, (urls.NavigationUrl) parseUrl, !"external".equals(targetUrl.getAuthority()));
                                        Logger.info("module activity set Fragment: " + targetUrl.getRawQuery());
                                    }
                                }
                            } else {
                                Logger.info("no intent param extra");
                                // extras is already non-null on this path. Each non-null extra is
                                // logged with its value before falling back to the splash
                                // fragment.
                                if (extras != null) {
                                    for (String next : extras.keySet()) {
                                        Object obj = extras.get(next);
                                        if (obj != null) {
                                            Logger.log("unknown extra " + next + " val: " + obj.toString());
                                        }
                                    }
                                }
                                UrlNavigator.setSplashFragment(moduleActivity, true);
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
