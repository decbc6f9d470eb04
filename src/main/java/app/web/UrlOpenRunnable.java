/*
 * Opens a navigation target on the UI thread in one of two modes. Mode 0 passes the target
 * straight to PageLoader.openUrl with no checks. Any other mode requires a live, non-finishing
 * activity. It then sends "external" targets to navigateToUrlOrHome. For the rest, if
 * UrlNavigator.handleUrl declines, it shows the loader on the current fragment and opens the
 * target through PageLoader.
 */
package app.web;

import app.browser.BaseWebFragment;

import app.renvitro.BridgeMessage;

import app.browser2.PageLoader;
import app.browser2.UrlNavigator;

import welbemex.kurogo.activity.ModuleActivity;

import logging.Logger;

public final class UrlOpenRunnable implements Runnable {
    public final int mode;
    public final ModuleActivity activity;
    public final BridgeMessage target;

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                PageLoader.openUrl(activity, target);
                break;
            }
            default: {
                if (activity != null && !activity.isFinishing()) {
                    if ("external".equals(target.getTarget())) {
                        // In this mode the target must be a urls.NavigationUrl, since both
                        // UrlNavigator calls cast it.
                        UrlNavigator.navigateToUrlOrHome(activity, (urls.NavigationUrl) target, false);
                    } else if (!UrlNavigator.handleUrl(activity, (urls.NavigationUrl) target)) {
                        final BaseWebFragment top_fragment = activity.getCurrentFragment();
                        if (top_fragment != null) {
                            UrlNavigator.showLoader(top_fragment, activity);
                        }
                        PageLoader.openUrl(activity, target);
                    }
                } else {
                    Logger.a("no activity, cannot open page");
                }
                break;
            }
        }
    }

    public UrlOpenRunnable(ModuleActivity activity, BridgeMessage target, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.target = target;
    }
}
