package app.zallerex;

import app.auth.LocateSiteTask;
import app.browser2.UrlNavigator;
import app.core.BaseActivity;
import app.functions.Function1;
import app.values.UnitValue;
import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;

/**
 * One-shot callback for a LocateSiteTask. It detaches itself, then hides the splash fragment if
 * the current activity is a ModuleActivity.
 */
public final class SiteLocatedCallback implements Function1 {
    public final LocateSiteTask task;

    public SiteLocatedCallback(LocateSiteTask task) {
        this.task = task;
    }

    @Override
    public final Object onResult(Object result) {
        UnitValue value = (UnitValue) result;
        // Removing itself keeps a later result from triggering it again.
        task.callbacks.remove(this);
        BaseActivity activity = KurogoApplication.instance.currentActivity;
        if (activity instanceof ModuleActivity) {
            UrlNavigator.setSplashFragment((ModuleActivity) activity, false);
        }

        return UnitValue.INSTANCE;
    }
}
