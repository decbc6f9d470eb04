/*
 * Drives the app under Robolectric against a local site server and checks what leaves the app when
 * a link is followed: the intent it starts, or the request it queues with the download manager.
 * The server and its base URL are set once for the class, with the port read from the site.port
 * system property, and the server is stopped after the last test. open chains a launcher start,
 * the content screen it hands over to, a wait for a fresh home-page request, a drain of already
 * started intents, and then the content request for the URL. It returns the next intent started
 * after that. await pumps the main looper until a condition holds.
 */
package app.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

import app.content.ContentRequest;
import app.dependencies.EntryPointDependenciesImpl;
import app.urls.AppLinks;
import stubs.server.SiteServer;
import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;
import welbemex.kurogo.content.ContentShellTest;
import welbemex.kurogo.content.KurogoContentActivity;

/** Links that leave the page, sent from the content screen through the app's content request handlers. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    /**
     * Shared by every test, so its request log keeps earlier tests' requests; callers compare
     * counts taken before and after an action.
     */
    static SiteServer server;
    static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        // Sends Robolectric's log output to standard out, so the app's logging shows beside the
        // test output.
        ShadowLog.stream = System.out;
        // The port is the same site.port property that base is built from, so base addresses this
        // server.
        server = SiteServer.start(Integer.getInteger("site.port"));
        base = "http://127.0.0.1:" + System.getProperty("site.port") + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls for up to ten seconds. Each miss advances the main looper by 100 ms and sleeps 50 ms
     * of real time, so replies arriving on other threads can post their work. The last result is
     * returned, so false means the time ran out.
     */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        boolean met;
        // The condition is evaluated before the deadline check, so it is always tried at least
        // once.
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return met;
    }

    /** Starts from the launcher, waits for the content screen, then sends url as a link from it. */
    static Intent open(String url) throws InterruptedException {
        long pages = server.requests().stream().filter(r -> r.startsWith("/home/")).count();
        ModuleActivity launcher = Robolectric.buildActivity(ModuleActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The launcher hands over to the content screen by starting an intent; the one-element
        // array lets the lambda keep it.
        assertTrue(await(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null));
        Robolectric.buildActivity(KurogoContentActivity.class, next[0]).setup();
        EntryPointDependenciesImpl graph = (EntryPointDependenciesImpl) AppLinks.INSTANCE.getOrCreateCache(KurogoApplication.instance);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(await(() -> server.requests().stream().filter(r -> r.startsWith("/home/")).count() > pages));
        // Drains every intent started so far, such as the launcher's hand-off, so the intent read
        // below is the one the URL caused.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // Hands the URL to the content pipeline as a link from the content screen.
        graph.getContentPipelineViewModel().showContent(ContentRequest.Factory.create(url));
        Intent[] started = new Intent[1];
        // Not asserted: if nothing starts within ten seconds, started[0] stays null and open
        // returns null.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A mail link tapped in a page goes from the page's web client to the app's handlers. */
    @Test
    public void mailLinkTappedInAPageOpensMailApp() throws Exception {
        ModuleActivity launcher = Robolectric.buildActivity(ModuleActivity.class).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(await(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null));
        KurogoContentActivity content = Robolectric.buildActivity(KurogoContentActivity.class, next[0]).setup().get();
        // Waits until the page's web view is shown, so the navigation below passes through that
        // page's web client.
        assertTrue(await(() -> ContentShellTest.shownWebView(content) != null));
        Application app = RuntimeEnvironment.getApplication();
        // Drops intents started by the launch, so only the mail link's intent is read below.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // The test requires navigate to report true for the mailto URL.
        assertTrue(ContentShellTest.navigate(content, "mailto:alice@example.edu"));
        Intent[] started = new Intent[1];
        assertTrue(await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("mailto:alice@example.edu", started[0].getDataString());
    }

    @Test
    public void externalBrowserLinkOpensBrowser() throws Exception {
        // The query parameter asks for the outside browser; the expected VIEW intent carries the
        // URL with the parameter still in it.
        Intent intent = open(base + "news/?_renvitro_externalbrowser=1");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(base + "news/?_renvitro_externalbrowser=1", intent.getDataString());
    }

    @Test
    public void embeddedBrowserLinkOpensCustomTab() throws Exception {
        Intent intent = open(base + "news/?_renvitro_nativebrowser=external_embedded");
        // A custom tab intent carries the session extra, which tells it apart from a plain VIEW
        // intent.
        assertTrue(intent.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void intentLinkWithoutAppOpensPlayStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the market details URI for the named package is given a resolving activity.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.scanner")), store);
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // intent link's own scheme cannot open and the market URI is what starts.
        shadowOf(app).checkActivities(true);
        try {
            Intent intent = open("intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end");
            assertEquals("market://details?id=com.example.scanner", intent.getDataString());
        } finally {
            // Turned off in finally so later tests start intents without resolution checks.
            shadowOf(app).checkActivities(false);
        }
    }

    @Test
    public void downloadLinkIsHandedToDownloadManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The returned intent is ignored; the result is read from the download manager instead.
        open(base + "files/timetable.ics?_renvitro_download=1");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        long[] id = {-1};
        assertTrue(await(() -> {
            // Scans request ids 0 to 9; the last id whose URI path ends in the file name wins,
            // since id[0] is overwritten on each match.
            for (long i = 0; i < 10; i++) {
                DownloadManager.Request r = downloads.getRequest(i);
                if (r != null && shadowOf(r).getUri().getPath().endsWith("timetable.ics")) id[0] = i;
            }
            return id[0] >= 0;
        }));
        DownloadManager.Request request = downloads.getRequest(id[0]);
        // The headers map is checked through its string form, which holds each header name, for
        // the app version header.
        assertTrue(shadowOf(request).getRequestHeaders().toString().contains("KurogoAppVersion"));
        assertEquals("timetable.ics", shadowOf(request).getTitle());
    }
}
