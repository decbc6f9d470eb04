/*
 * Runs on the main-thread handler after an activity saves instance state, calling
 * onSaveInstanceState with no arguments on each non-null entry of the shared
 * KurogoApplication.listeners list.
 */
package welbemex.kurogo.application;

import android.app.Activity;
import android.os.Bundle;

public final class ActivitySaveStateRunnable implements Runnable {


    public final Activity activity;
    public final Bundle bundle;

    @Override
    public final void run() {

        for (KurogoApplication.LifecycleListener listener : KurogoApplication.listeners) {
            if (listener != null) {
                listener.onSaveInstanceState();
            }
        }

    }

    public ActivitySaveStateRunnable( Activity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }
}
