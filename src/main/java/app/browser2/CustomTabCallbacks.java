/*
 * Cleans up one activity's custom tabs service binding when that activity is destroyed, then
 * removes itself from the app's lifecycle callbacks.
 */
package app.browser2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import auth.CustomTabsHelper;
import base.BaseActivity;
import welbemex.kurogo.application.KurogoApplication;

/**
 * Unbinds the custom tabs service once the activity that bound it is destroyed.
 */
public final class CustomTabCallbacks implements Application.ActivityLifecycleCallbacks {
    private final BaseActivity activity;
    private final CustomTabsHelper helper;

    public CustomTabCallbacks(BaseActivity activity, CustomTabsHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        // Callbacks registered with the application receive every activity's events, so only the
        // activity given here is acted on.
        if (destroyed != activity) {
            return;
        }
        try {
            activity.unbindService(helper.connection);
        } catch (IllegalArgumentException notBound) {
            // bind found no custom tabs service, so there is nothing to unbind
        }
        // Unregistering here means the destroyed activity is no longer held once its cleanup is
        // done.
        KurogoApplication.instance.unregisterActivityLifecycleCallbacks(this);
    }

    /**
     * The other lifecycle events need no work.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
