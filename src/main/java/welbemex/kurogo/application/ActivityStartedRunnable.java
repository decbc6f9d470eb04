/*
 * Runs on the main-thread handler after an activity starts, calling onStarted on each non-null
 * entry of the shared KurogoApplication.listeners list.
 */
package welbemex.kurogo.application;

import android.app.Activity;

public final class ActivityStartedRunnable implements Runnable {


    public final Activity activity;

    @Override
    public final void run() {

        for (KurogoApplication.LifecycleListener listener : KurogoApplication.listeners) {
            if (listener != null) {
                listener.onStarted();
            }
        }

    }

    public ActivityStartedRunnable(Activity activity) {
        this.activity = activity;
    }
}
