/*
 * Runs one of three ModuleActivity actions, chosen by mode. Mode 0 hides the action bar, refreshes
 * the options menu and locks the drawer closed. Mode 1 logs and pops the back stack through
 * UrlNavigator, and any other mode shows the activity's bottom loader.
 */
package app.module;

import androidx.drawerlayout.widget.DrawerLayout;

import app.browser2.UrlNavigator;

import logging.Logger;

import welbemex.kurogo.activity.ModuleActivity;

public final class ModuleRunnable implements Runnable {
    public final int mode;
    public final ModuleActivity activity;

    public ModuleRunnable(ModuleActivity moduleActivity, int mode) {
        this.mode = mode;
        this.activity = moduleActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ModuleActivity moduleActivity = this.activity;
                int defaultIndex = ModuleActivity.DEFAULT_INDEX;
                // The action bar can be absent, so it is hidden only when present; the menu
                // refresh and drawer lock happen in either case.
                if (moduleActivity.getSupportActionBar() != null) {
                    moduleActivity.getSupportActionBar().hide();
                }
                moduleActivity.supportInvalidateOptionsMenu();
                moduleActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                return;
            case 1:
                ModuleActivity parentActivity = this.activity;
                Logger.info("popping backstack again due to invalid parent url");
                UrlNavigator.popBackStack(parentActivity);
                return;
            default:
                this.activity.showBottomLoader();
                return;
        }
    }
}
