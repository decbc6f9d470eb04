package app.site;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.auth.LaunchUrlMessage;
import app.browser.SplashDialogFragment;
import app.browser2.UrlNavigator;
import app.renvitro.RenviTroCreator;
import app.content.ContentRequest;
import app.module.ModuleCompletionFunction;
import kotlinx.coroutines.JobKt;
import app.dependencies.EntryPointDependenciesImpl;
import app.urls.AppLinks;
import stubs.server.SiteServer;
import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;
import welbemex.kurogo.content.ContentShellTest;
import welbemex.kurogo.content.KurogoContentActivity;

/** Site by location and site switching, from the launcher against the site-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SiteSwitchTest {
    static SiteServer server;
    static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        ShadowLog.stream = System.out;
        server = SiteServer.start(Integer.getInteger("site.port"));
        base = "http://127.0.0.1:" + System.getProperty("site.port") + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The replies a test's requests get are handled on the main thread of that test, not in the next
     * test's set-up (where a snackbar they show finds no application): waits until the site has been
     * asked nothing for a second.
     */
    @After
    public void settle() throws InterruptedException {
        long[] last = {-1, 0};
        await(() -> {
            int asked = server.requests().size();
            if (asked != last[0]) {
                last[0] = asked;
                last[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - last[1] > 1000;
        });
    }

    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return met;
    }

    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** Grants location and puts the device at the campus, as the platform location shadow reports it. */
    static void at(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        place(latitude, longitude);
    }

    /** Puts the device at the campus; the app reads it only once the user grants location. */
    static void place(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    static long count(String prefix) {
        return server.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    static boolean asked(String prefix, String... parts) {
        return server.requests().stream().anyMatch(r -> r.startsWith(prefix) && java.util.Arrays.stream(parts).allMatch(r::contains));
    }

    /** No location state kept (in statics) from an earlier test's launch: hello parameters, fix, location client, permission requests. */
    static void forgetEarlierLaunches() {
        app.auth.HelloTask.requestParams = null;
        SiteLocationManager.instance = null;
        SiteLocationManager.apiClient = null;
        app.zallerex.PermissionManager.pendingRequests.clear();
    }

    /** Waits for the app's location permission request on the activity, then answers it as the user did. */
    static void answerLocationPrompt(ModuleActivity activity, boolean grant) throws InterruptedException {
        assertTrue(await(() -> shadowOf(activity).getLastRequestedPermission() != null));
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, LOCATION, new int[] {answer, answer});
    }

    /** The launcher with its interop check held, so the launch takes the legacy shell (as in LaunchTest). */
    static ModuleActivity legacyLaunch() {
        ActivityController<ModuleActivity> controller = Robolectric.buildActivity(ModuleActivity.class).create();
        ModuleActivity activity = controller.get();
        JobKt.cancel(LifecycleOwnerKt.getLifecycleScope(activity).getCoroutineContext(), null);
        controller.start().resume().visible();
        SplashDialogFragment dialog = (SplashDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SplashDialogFragment");
        new ModuleCompletionFunction(activity, dialog, activity.sessionHelper.getVersionCheckHelper()).invoke(false);
        return activity;
    }

    /** Starts from the launcher and opens the content screen it hands over to. */
    static EntryPointDependenciesImpl contentScreen() throws InterruptedException {
        ModuleActivity launcher = Robolectric.buildActivity(ModuleActivity.class).setup().get();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        Robolectric.buildActivity(KurogoContentActivity.class, next[0]).setup();
        return (EntryPointDependenciesImpl) AppLinks.INSTANCE.getOrCreateCache(KurogoApplication.instance);
    }

    @Test
    public void locationNearAnotherSiteGroupPromptsAndConfirmingSwitchesToItsSite() throws Exception {
        // The shore site needs the device location; the device is at the main campus.
        KurogoSite.setBaseUrl(base + "shore");
        at(40.68, -74.23);
        legacyLaunch();
        assertTrue(await(() -> asked("/shore/home/")));
        assertTrue(asked("/shore/kurogo/hello.json", "_renvitro_lat=40.68", "_renvitro_lon=-74.23"));
        // The site locates the device continuously: its next fix is sent to locate-site, whose prompt shows.
        at(40.68, -74.23);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(asked("/shore/kurogo/locatesite.json", "_renvitro_lat=40.68"));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        long homes = count("/home/");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> base.equals(KurogoSite.baseUrl + "/")));
        assertTrue(await(() -> count("/home/") > homes));
    }

    @Test
    public void newerShellLocationNearAnotherSiteGroupPromptsAndConfirmingShowsItsSiteHome() throws Exception {
        // The device is at the main campus; a link switches the newer shell to the shore site, which locates it
        // continuously: its fix after the site's hello is sent to locate-site, whose prompt shows.
        at(40.68, -74.23);
        contentScreen().getContentPipelineViewModel().showContent(ContentRequest.Factory.create("kgo://site?_renvitro_siteswitch=shore"));
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(asked("/shore/kurogo/locatesite.json", "_renvitro_lat=40.68", "_renvitro_lon=-74.23"));
        long configs = count("/kurogo/siteconfig.json?_renvitro_capabilities"), menus = count("/kurogo/menus.json?_renvitro_capabilities");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The content shell follows the switch: its site configuration and menus (its tabs) are main's.
        assertTrue(await(() -> count("/kurogo/siteconfig.json?_renvitro_capabilities") > configs && count("/kurogo/menus.json?_renvitro_capabilities") > menus));
        // The switch starts the launcher with the prompt's link; the launcher hands it to a content screen.
        Intent[] next = new Intent[1];
        assertTrue(await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        ModuleActivity launcher = Robolectric.buildActivity(ModuleActivity.class, next[0]).setup().get();
        assertTrue(await(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null));
        KurogoContentActivity main = Robolectric.buildActivity(KurogoContentActivity.class, next[0]).setup().get();
        assertTrue(await(() -> (base + "home/").equals(ContentShellTest.shownUrl(main))));
    }

    @Test
    public void appSwitchLinkSwitchesTheAppUrlAndAsksItsHello() throws Exception {
        // The server's log holds the earlier tests' requests too: this launch's own home page is awaited.
        long homes = count("/home/");
        ModuleActivity activity = legacyLaunch();
        // The launch's hello is over before the switch, so its reply can't reset the site afterwards.
        assertTrue(await(() -> count("/home/") > homes
                && !app.auth.HelloRequest.helloRunning));
        UrlNavigator.handleUrl(activity, RenviTroCreator.create(base.replace("http:", "app:") + "classic/?_renvitro_siteswitch=classic"));
        assertTrue((base + "classic").equals(KurogoSite.baseUrl));
        assertTrue(await(() -> asked("/classic/kurogo/hello.json")));
    }

    /** A site request naming no site asks hello of the site the app is on. */
    @Test
    public void siteRequestWithoutAUrlAsksHelloOfTheSiteTheAppIsOn() throws Exception {
        EntryPointDependenciesImpl graph = contentScreen();
        KurogoSite.setBaseUrl(base + "classic");
        long hellos = count("/classic/kurogo/hello.json");
        graph.getAppSettings().getUpdates().tryEmit(new LaunchUrlMessage(null, null));
        assertTrue(await(() -> count("/classic/kurogo/hello.json") > hellos));
    }

    @Test
    public void siteNeedingLocationIsAskedHelloAgainWithLocationParameters() throws Exception {
        at(40.22, -74.01);
        Robolectric.buildActivity(ModuleActivity.class).setup();
        EntryPointDependenciesImpl graph = (EntryPointDependenciesImpl) AppLinks.INSTANCE.getOrCreateCache(KurogoApplication.instance);
        graph.getAppSettings().getUpdates().tryEmit(new LaunchUrlMessage(base + "shore", base + "shore"));
        // Hello error 9 from the shore site: the sequencer asks the site's hello again, now with the location.
        assertTrue(await(() -> server.requests().stream().anyMatch(
                r -> r.startsWith("/shore/kurogo/hello.json") && r.contains("_renvitro_lat=40.22") && r.contains("_renvitro_lon=-74.01"))));
    }

    /** A plain page link with a site switch switches to the named site and opens the link's page without the switch. */
    @Test
    public void pageLinkWithASiteSwitchSwitchesToThatSiteAndOpensItsPage() throws Exception {
        KurogoSite.setBaseUrl(base + "classic");
        long homes = count("/classic/home/");
        ModuleActivity activity = legacyLaunch();
        assertTrue(await(() -> count("/classic/home/") > homes
                && !app.auth.HelloRequest.helloRunning));
        long hellos = count("/kurogo/hello.json");
        UrlNavigator.handleUrl(activity, RenviTroCreator.create(base + "news/?_renvitro_siteswitch=main"));
        assertTrue(await(() -> base.equals(KurogoSite.baseUrl + "/")));
        assertTrue(await(() -> count("/kurogo/hello.json") > hellos));
        assertTrue(await(() -> asked("/news")));
        assertTrue(server.requests().stream().noneMatch(r -> r.startsWith("/news") && r.contains("siteswitch")));
    }

    @Test
    public void legacySiteNeedingLocationAsksThePermissionAndSendsTheLocationOnceGranted() throws Exception {
        KurogoSite.setBaseUrl(base + "shore");
        place(40.22, -74.01);
        forgetEarlierLaunches();
        long hellos = server.requests().stream().filter("/shore/kurogo/hello.json"::equals).count();
        ModuleActivity activity = legacyLaunch();
        // the launcher's own hello is refused for want of the location, and it asks for the permission
        assertTrue(await(() -> server.requests().stream().filter("/shore/kurogo/hello.json"::equals).count() > hellos));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        answerLocationPrompt(activity, true);
        place(40.22, -74.01);
        // the launcher's own hello (the newer shell's carries its capabilities)
        assertTrue(await(() -> server.requests().stream().anyMatch(r -> r.startsWith("/shore/kurogo/hello.json")
                && r.contains("_renvitro_lat=40.22") && r.contains("_renvitro_lon=-74.01") && !r.contains("_renvitro_capabilities"))));
        assertTrue(await(() -> asked("/shore/home/")));
        assertTrue(!app.config.AppConfig.loadGlobalBoolean("locationPermissionsRefused"));
    }

    @Test
    public void newerShellSiteNeedingLocationAsksHelloWithTheLocationOnceGranted() throws Exception {
        forgetEarlierLaunches();
        place(40.22, -74.01);
        ModuleActivity launcher = Robolectric.buildActivity(ModuleActivity.class).setup().get();
        EntryPointDependenciesImpl graph = (EntryPointDependenciesImpl) AppLinks.INSTANCE.getOrCreateCache(KurogoApplication.instance);
        graph.getAppSettings().getUpdates().tryEmit(new LaunchUrlMessage(base + "shore", base + "shore"));
        answerLocationPrompt(launcher, true);
        assertTrue(await(() -> asked("/shore/kurogo/hello.json", "_renvitro_lat=40.22", "_renvitro_lon=-74.01")));
    }

    @Test
    public void newerShellSiteNeedingLocationAsksHelloWithoutItWhenRefused() throws Exception {
        forgetEarlierLaunches();
        place(40.22, -74.01);
        ModuleActivity launcher = Robolectric.buildActivity(ModuleActivity.class).setup().get();
        EntryPointDependenciesImpl graph = (EntryPointDependenciesImpl) AppLinks.INSTANCE.getOrCreateCache(KurogoApplication.instance);
        graph.getAppSettings().getUpdates().tryEmit(new LaunchUrlMessage(base + "shore", base + "shore"));
        answerLocationPrompt(launcher, false);
        assertTrue(await(() -> asked("/shore/kurogo/hello.json", "_renvitro_lat=%40", "_renvitro_lon=%40")));
    }

    @Test
    public void resetServerLinkResetsTheAppToItsOwnServer() throws Exception {
        EntryPointDependenciesImpl graph = contentScreen();
        graph.getAppSettings().getUpdates().tryEmit(new LaunchUrlMessage(base + "classic", base + "classic"));
        assertTrue(await(() -> asked("/classic/kurogo/hello.json")));
        long hellos = count("/kurogo/hello.json");
        graph.getContentPipelineViewModel().showContent(ContentRequest.Factory.create("kgonative://resetserver"));
        assertTrue(await(() -> count("/kurogo/hello.json") > hellos));
        assertTrue(base.equals(KurogoSite.baseUrl + "/"));
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) assertTrue(!Intent.ACTION_VIEW.equals(started.getAction()));
    }

    @Test
    public void appSwitchLinkSwitchesTheAppAndLaterSwitchesStillAsk() throws Exception {
        EntryPointDependenciesImpl graph = contentScreen();
        assertTrue(await(() -> asked("/kurogo/sites.json")));
        // a launch URL the HTTP client refuses fails on its own; the requests after it are still asked
        graph.getAppSettings().getUpdates().tryEmit(new LaunchUrlMessage(base.replace("http:", "ftp:") + "gone", base.replace("http:", "ftp:") + "gone"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        graph.getContentPipelineViewModel().showContent(ContentRequest.Factory.create(base.replace("http:", "app:") + "classic"));
        assertTrue(await(() -> asked("/classic/kurogo/hello.json")));
        graph.getContentPipelineViewModel().showContent(ContentRequest.Factory.create("kgo://site?_renvitro_siteswitch=closed"));
        assertTrue(await(() -> asked("/closed/kurogo/hello.json")));
    }
}
