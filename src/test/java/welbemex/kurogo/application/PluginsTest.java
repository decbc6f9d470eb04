/*
 * Robolectric tests that drive the launcher against a stub site server on the port named by the
 * site.port system property, judging each outcome by the requests the server records. The server
 * starts once for the class, so its request log builds up across tests and each check looks for a
 * matching entry rather than an exact count. The await helper drives asynchronous work.
 * legacyLaunch and menuItem prepare a launcher and a tapped view for menuClick. The plugin test
 * registers a plugin activity with the package manager and runs the application's onCreate again
 * before launching.
 */
package welbemex.kurogo.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import java.util.function.BooleanSupplier;

import kotlinx.coroutines.JobKt;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.browser.KgoFragment;
import app.browser.SplashDialogFragment;
import app.module.ModuleCompletionFunction;
import app.module.PluginReturnActivity;
import urls.KgoUrlCreator;
import edu.kean.keanmobile.R;
import stubs.server.SiteServer;
import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.content.KurogoContentActivity;

/** Menu taps in the launcher: plugins found at start open for their URLs; taps are reported to the site. */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    static SiteServer server;
    static String site;

    @BeforeClass
    public static void startServer() throws Exception {
        // Sends Robolectric's log output to standard output.
        ShadowLog.stream = System.out;
        server = SiteServer.start(Integer.getInteger("site.port"));
        // Built from the same property passed to start above, so the URLs the tests open point at
        // that server.
        site = "http://127.0.0.1:" + System.getProperty("site.port") + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Returns the condition's last value rather than throwing, so a caller's assertTrue fails once
     * the ten-second limit passes.
     */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs the main looper's pending tasks; the sleep gives the server's threads time to
            // answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** The launcher on its legacy branch, showing the site's home page. */
    static ModuleActivity legacyLaunch() throws InterruptedException {
        ActivityController<ModuleActivity> controller = Robolectric.buildActivity(ModuleActivity.class).create();
        ModuleActivity activity = controller.get();
        // Cancels the job of the activity's lifecycle coroutine scope after create and before
        // start, so coroutine work started there does not run; the completion function below is
        // then invoked by hand with false.
        JobKt.cancel(LifecycleOwnerKt.getLifecycleScope(activity).getCoroutineContext(), null);
        controller.start().resume().visible();
        SplashDialogFragment dialog = (SplashDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SplashDialogFragment");
        new ModuleCompletionFunction(activity, dialog, activity.sessionHelper.getVersionCheckHelper()).invoke(false);
        // The launcher is ready once its current fragment is a KgoFragment.
        assertTrue(await(() -> activity.getCurrentFragment() instanceof KgoFragment));
        return activity;
    }

    /** A navigation-menu item for the url, as the drawer tags it. */
    static View menuItem(ModuleActivity activity, String url) {
        View item = new View(activity);
        // menuClick reads the URL from this tag, keyed by the drawer list's id.
        item.setTag(R.id.left_drawer_list, KgoUrlCreator.create(url));
        return item;
    }

    @Test
    public void menuTapIsReportedAsOutboundLinkWhenTheSiteAsksForIt() throws Exception {
        ModuleActivity launcher = legacyLaunch();
        launcher.menuClick(menuItem(launcher, site + "news/"));
        assertTrue(await(() -> server.requests().stream().anyMatch(r -> r.startsWith("/kurogo/outbound_link.json"))));
        // Recorded requests are a path plus query, for example
        // /kurogo/outbound_link.json?module=home&..., which Uri.parse still splits into query
        // parameters.
        Uri report = Uri.parse(server.requests().stream().filter(r -> r.startsWith("/kurogo/outbound_link.json")).findFirst().get());
        assertEquals("home", report.getQueryParameter("module"));
        assertEquals("index", report.getQueryParameter("command"));
        assertEquals(site + "news/", report.getQueryParameter("url"));
        assertEquals("navmenu", report.getQueryParameter("area"));
    }

    @Test
    public void menuTapStartsThePluginAndItsReturnedUrlOpens() throws Exception {
        KurogoApplication app = (KurogoApplication) RuntimeEnvironment.getApplication();
        ActivityInfo plugin = new ActivityInfo();
        plugin.packageName = app.getPackageName();
        plugin.name = PluginReturnActivity.class.getName();
        plugin.metaData = new Bundle();
        plugin.metaData.putString("com.welbemex.PluginName", "scanner");
        plugin.metaData.putString("com.welbemex.PluginVersion", "2");
        // Metadata name scanner and version 2 match the _renvitro_type path segment and
        // _renvitro_version=2 in the tapped URL below.
        shadowOf(app.getPackageManager()).addOrUpdateActivity(plugin);
        // Clears the Firebase instances left by the first onCreate so calling it again in the same
        // process does not clash with them.
        TestKurogoApplication.dropFirebaseApps();
        app.onCreate();

        ModuleActivity launcher = legacyLaunch();
        launcher.menuClick(menuItem(launcher, site + "scanner/?_renvitro_type=web&_renvitro_version=2&code=42"));
        Intent start = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(PluginReturnActivity.class.getName(), start.getComponent().getClassName());
        // The code=42 query parameter reaches the plugin as a string extra.
        assertEquals("42", start.getStringExtra("code"));

        PluginReturnActivity scanner = Robolectric.buildActivity(PluginReturnActivity.class, start).setup().get();
        scanner.runSearch(KgoUrlCreator.create(site + "news/"));
        // runSearch ends the plugin with result code 111, the code passed back to the launcher on
        // the next line.
        assertEquals(111, shadowOf(scanner).getResultCode());
        shadowOf(launcher).receiveResult(start, 111, shadowOf(scanner).getResultIntent());
        // The launcher then loads the URL the plugin returned.
        assertTrue(await(() -> server.requests().contains("/news/")));
    }

    @Test
    public void pluginResultOpensItsUrlInTheNewerShell() throws Exception {
        ModuleActivity launcher = Robolectric.buildActivity(ModuleActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The one-element array keeps the intent once found, because getNextStartedActivity
        // removes it from the queue.
        assertTrue(await(() -> next[0] != null || (next[0] = shadowOf(launcher).getNextStartedActivity()) != null));
        // With the launcher left to run on its own, it hands over to the newer content shell.
        assertEquals(KurogoContentActivity.class.getName(), next[0].getComponent().getClassName());
        KurogoContentActivity content = Robolectric.buildActivity(KurogoContentActivity.class, next[0]).setup().get();
        Intent plugin = new Intent(content, PluginReturnActivity.class);
        content.startActivityForResult(plugin, 45);
        // The plugin's result carries its URL in the url extra.
        shadowOf(content).receiveResult(plugin, 111, new Intent().putExtra("url", site + "search/?filter=plugin"));
        assertTrue(await(() -> server.requests().contains("/search/?filter=plugin")));
    }
}
