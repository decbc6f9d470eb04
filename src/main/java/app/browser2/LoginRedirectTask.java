/*
 * Routes a login request. A ModuleActivity starts login in place, with the page treated as a
 * NavigationUrl. Any other activity starts a module activity for the page's module and finishes
 * itself.
 */
package app.browser2;

import base.BaseActivity;

import app.renvitro.BridgeMessage;

import welbemex.kurogo.activity.ModuleActivity;

import logging.Logger;
import urls.NavigationUrl;

public final class LoginRedirectTask implements Runnable {

    public final BridgeMessage page;
    public final BaseActivity activity;

    public LoginRedirectTask(BaseActivity activity, BridgeMessage page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final void run() {
        if (activity instanceof ModuleActivity) {
            Logger.info("redirected login");
            UrlNavigator.startLogin((ModuleActivity) activity, (NavigationUrl) page);
        } else {
            Logger.warn("login creates new Module Activity");
            UrlNavigator.startModuleAndFinish(activity, page.getModuleName());
            // The flag is cleared only after startModuleAndFinish returns, on this branch alone.
            UrlNavigator.finishingFromSwitch = false;
        }
    }
}
