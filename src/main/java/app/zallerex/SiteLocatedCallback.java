/*
 * Listener attached to a LocateSiteTask: when the task reports, it first removes itself from the
 * task's callbacks so it fires only once, then hides the splash fragment if the current activity
 * is a ModuleActivity.
 */
package app.zallerex;

import app.auth.LocateSiteTask;
import app.browser2.UrlNavigator;
import base.BaseActivity;
import app.functions.Function1;
import kotlin.Unit;
import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;

public final class SiteLocatedCallback implements Function1 {
    public final LocateSiteTask task;

    public SiteLocatedCallback(LocateSiteTask task) {
        this.task = task;
    }

    @Override
    public final Object onResult(Object result) {
        Unit value = (Unit) result;
        task.callbacks.removeListener(this);
        BaseActivity activity = KurogoApplication.instance.currentActivity;
        if (activity instanceof ModuleActivity) {
            UrlNavigator.setSplashFragment((ModuleActivity) activity, false);
        }

        return Unit.INSTANCE;
    }
}
