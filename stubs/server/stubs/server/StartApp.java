// The start command (see README): runs the app's launcher under Robolectric against the site-server stand-in.
package stubs.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import welbemex.kurogo.activity.ModuleActivity;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static SiteServer server;

    // Before the application: its dependency graph asks the server hello as it is built.
    @BeforeClass
    public static void startServer() throws Exception {
        ShadowLog.stream = System.out;
        server = SiteServer.start(Integer.getInteger("site.port"));
        keystore.AndroidKeyStoreProvider.install();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        ActivityController<? extends Activity> shown = Robolectric.buildActivity(ModuleActivity.class).setup();
        long end = System.currentTimeMillis() + Long.getLong("run.millis", 10_000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            // The activity the shown one starts is opened as the system would.
            Intent next = shadowOf(shown.get()).getNextStartedActivity();
            if (next != null) {
                shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            }
        }
        System.out.println("Requests the app made: " + server.requests());
        System.out.println("Showing: " + shown.get().getClass().getName());
    }
}
