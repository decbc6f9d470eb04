package app.site;

import app.auth.HelloRequest;
import app.auth.HelloTask;
import welbemex.kurogo.application.KurogoApplication;

/**
 * Reloads the site data with a new hello request after the state hash changed.
 */
public final class StateHashRefresher implements Runnable {
    public static final StateHashRefresher INSTANCE = new StateHashRefresher();

    @Override
    public void run() {
        // A hello started meanwhile already brings the new state.
        if (!HelloRequest.helloRunning) {
            new HelloTask(KurogoApplication.instance.currentActivity).execute();
        }
    }
}
