package welbemex.kurogo.application;

import android.content.Context;

import app.urls.AppLinks;
import common.FirebaseApp;

/**
 * The app as the tests start it. Robolectric makes a new Application for each test in one process,
 * where a device starts one per process, so the Firebase app and the dependency graph the last one
 * started are dropped first.
 */
public class TestKurogoApplication extends KurogoApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        dropFirebaseApps();
        AppLinks.cachedInstance = null;
    }

    /** Before onCreate runs again in the same process. */
    public static void dropFirebaseApps() {
        com.google.firebase.FirebaseApp.clearInstancesForTest();
        synchronized (FirebaseApp.lock) {
            FirebaseApp.instances.clear();
        }
    }
}
