/*
 * Robolectric tests of push-messaging registration, run against one stub site server started for
 * the class on the site.port system property. Each test launches ModuleActivity, then polls with
 * await until the app state's ApiSequencer publishes a registration or the server's request log
 * shows the expected call, and checks the register, unregister or notification hand-over it saw.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import api.sequencer.ApiSequencer;
import app.browser2.UrlNavigator;
import app.config.AppConfig;
import app.renvitro.RenviTroCreator;
import app.urls.AppLinks;
import stubs.server.SiteServer;
import welbemex.kurogo.activity.LaunchTest;
import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.activity.NotificationActivity;
import welbemex.kurogo.application.KurogoApplication;
import welbemex.kurogo.content.ContentShellTest;
import welbemex.kurogo.content.KurogoContentActivity;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    static SiteServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Sends Robolectric's captured log output to standard output so app logs appear in the
        // test run.
        ShadowLog.stream = System.out;
        // The same server is stored in LaunchTest.server too, for LaunchTest code that reads that
        // field.
        LaunchTest.server = server = SiteServer.start(Integer.getInteger("site.port"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls for up to ten seconds, idling the main looper each round so posted work runs and
     * sleeping 50 ms between checks. It returns one last check, so a condition met just at the
     * deadline still counts.
     */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void launchRegistersTheDeviceTokenAndStoresTheDeviceId() throws Exception {
        KurogoApplication app = (KurogoApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.firebaseApp);
        Robolectric.buildActivity(ModuleActivity.class).setup();
        ApiSequencer sequencer = app.appComponent.getAppState();
        // Registration finishes asynchronously, so the test waits for the sequencer to publish it.
        assertTrue(await(() -> sequencer.getMessagingRegistration().getValue() != null));

        String token = AppConfig.loadGlobalString("notifications.gcm.token");
        assertNotNull(token);
        // Keeping the second argument in reduce picks the last register request the server logged,
        // so the newest registration is checked; get fails the test when there was none.
        Uri register = server.requests().stream().filter(r -> r.startsWith("/messaging/register.json"))
                .map(Uri::parse).reduce((a, b) -> b).get();
        assertEquals(token, register.getQueryParameter("device_token"));
        assertEquals(app.getPackageName(), register.getQueryParameter("app_id"));
        assertNotNull(sequencer.getMessagingRegistration().getValue().getDeviceId());
    }

    @Test
    public void resetServerLinkUnregistersTheDeviceBeforeItsDataIsCleared() throws Exception {
        KurogoApplication app = (KurogoApplication) RuntimeEnvironment.getApplication();
        ModuleActivity launcher = Robolectric.buildActivity(ModuleActivity.class).setup().get();
        ApiSequencer sequencer = app.appComponent.getAppState();
        assertTrue(await(() -> sequencer.getMessagingRegistration().getValue() != null));
        // The id is read before the reset link runs, so the later match proves the unregister
        // request carried the id the device had before its data was cleared.
        String deviceId = sequencer.getMessagingRegistration().getValue().getDeviceId();
        assertTrue(UrlNavigator.handleUrlScheme(launcher, RenviTroCreator.create("kgonative://resetserver")));
        // The request list is the failure message, showing what the server did receive.
        assertTrue(String.valueOf(server.requests()), await(() -> server.requests().stream().anyMatch(r -> r.startsWith("/messaging/unregister.json")
                && deviceId.equals(Uri.parse(r).getQueryParameter("device_id")))));
        assertNull(AppConfig.loadGlobalString("notifications.gcm.token"));
    }

    /**
     * Tapped while the app isn't running (first started while its site is busy, so its hello comes
     * only after the launcher is up, once a retry finds the site answering): the launcher hands the
     * notification's page over to the content shell, which shows it.
     */
    @Test
    @Config(application = LaunchTest.BusySiteStart.class)
    public void notificationOpensItsUrlInTheLauncher() throws Exception {
        String url = "http://127.0.0.1:" + System.getProperty("site.port") + "/messaging/";
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class).putExtra("url", url);
        NotificationActivity notification = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        // The tap activity only forwards: it is already finishing once set up, and the next
        // activity it started must be the launcher.
        assertTrue(notification.isFinishing());
        Intent next = shadowOf(notification).getNextStartedActivity();
        assertEquals(ModuleActivity.class.getName(), next.getComponent().getClassName());

        ModuleActivity launcher = Robolectric.buildActivity(ModuleActivity.class, next).setup().get();
        assertTrue(await(() -> server.requests().contains("/messaging/")));
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        // The site is made to answer before the dialog's positive button triggers the retry.
        LaunchTest.siteAnswers(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] content = new Intent[1];
        // The one-element array lets the lambda keep the first started intent; the short-circuit
        // stops later polls from reading another one.
        assertTrue(await(() -> content[0] != null || (content[0] = shadowOf(launcher).getNextStartedActivity()) != null));
        KurogoContentActivity shell = Robolectric.buildActivity(KurogoContentActivity.class, content[0]).setup().get();
        // String.valueOf turns a null shown URL into text, and startsWith accepts parameters
        // appended after the notification URL.
        assertTrue(await(() -> String.valueOf(ContentShellTest.shownUrl(shell)).startsWith(url)));
    }
}
