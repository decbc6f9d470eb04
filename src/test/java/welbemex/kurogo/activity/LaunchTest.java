package welbemex.kurogo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import app.browser.KgoFragment;
import app.browser.SplashDialogFragment;
import app.module.ModuleCompletionFunction;
import app.auth.HttpClients;
import app.site.KurogoSite;
import app.urls.AppLinks;
import com.fasterxml.jackson.databind.node.ObjectNode;
import edu.kean.keanmobile.R;
import kotlinx.coroutines.JobKt;
import stubs.server.SiteServer;
import welbemex.kurogo.application.KurogoApplication;
import welbemex.kurogo.application.TestKurogoApplication;
import welbemex.kurogo.content.ContentShellTest;
import welbemex.kurogo.content.KurogoContentActivity;

import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    public static SiteServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SiteServer.start(Integer.getInteger("site.port"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the value is there (or ten seconds pass) and returns it. */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * The launcher with its interop check held (its coroutine scope cancelled before the splash
     * dialog attaches), so the launch takes the completion function's legacy branch.
     */
    static ModuleActivity legacyLaunch() {
        return legacyLaunchController().get();
    }

    static ActivityController<ModuleActivity> legacyLaunchController() {
        ActivityController<ModuleActivity> controller = Robolectric.buildActivity(ModuleActivity.class).create();
        ModuleActivity activity = controller.get();
        JobKt.cancel(LifecycleOwnerKt.getLifecycleScope(activity).getCoroutineContext(), null);
        controller.start().resume().visible();
        SplashDialogFragment dialog = (SplashDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SplashDialogFragment");
        new ModuleCompletionFunction(activity, dialog, activity.sessionHelper.getVersionCheckHelper()).invoke(false);
        return controller;
    }

    /** The app as first started: a dependency graph of its own, no hello yet, nothing in its HTTP cache. */
    public static class ColdStartApplication extends TestKurogoApplication {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            try {
                if (HttpClients.cache != null) HttpClients.cache.evictAll();
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The manifest's site (the stand-in's default one) answers hello with the error of the named site; null: with none. */
    public static void siteAnswers(String erroredSite) {
        ObjectNode main = (ObjectNode) server.data.get("sites").get("main");
        if (erroredSite == null) main.remove("error");
        else main.set("error", server.data.get("sites").get(erroredSite).get("error"));
    }

    /** First started while its site is closed (the graph asks hello as the app starts). */
    public static class ClosedSiteStart extends ColdStartApplication {
        @Override
        protected void attachBaseContext(Context base) {
            siteAnswers("closed");
            super.attachBaseContext(base);
        }
    }

    /** First started while its site is busy. */
    public static class BusySiteStart extends ColdStartApplication {
        @Override
        protected void attachBaseContext(Context base) {
            siteAnswers("busy");
            super.attachBaseContext(base);
        }
    }

    /** First started offline: no network, and the site can't be reached, so the graph's hello fails as the app starts. */
    public static class OfflineStart extends ColdStartApplication {
        static NetworkInfo connected;

        @Override
        protected void attachBaseContext(Context base) {
            server.stop();
            ConnectivityManager connectivity = base.getSystemService(ConnectivityManager.class);
            connected = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);
            super.attachBaseContext(base);
        }
    }

    static long hellos() {
        return server.requests().stream().filter(r -> r.startsWith("/kurogo/hello")).count();
    }

    /** The started error page, which shows the closed site's title and its HTML message. */
    static ErrorActivity assertClosedSitePage(Intent error) {
        assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
        ErrorActivity page = Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
        assertEquals("Site closed", ((TextView) page.findViewById(R.id.errorActivityTitleText)).getText().toString());
        WebView web = page.findViewById(R.id.errorActivityDescriptionWebView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>This site is closed for maintenance.</p>"));
        return page;
    }

    /** The page the legacy launch shows in its web fragment, once it is loaded. */
    static ShadowWebView.LoadDataWithBaseURL homePage(ModuleActivity activity) throws InterruptedException {
        return await(() -> activity.getCurrentFragment() instanceof KgoFragment
                ? shadowOf(activity.getCurrentFragment().webView).getLastLoadDataWithBaseURL() : null);
    }

    /** Sets the device network (null: none) as the connectivity service reports it; returns the one before. */
    static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo before = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(info);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            if (info == null) callback.onLost(ShadowNetwork.newInstance(1));
            else callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return before;
    }

    @Test
    public void launcherHandsOverToContentActivityAfterHello() throws Exception {
        ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class).setup().get();
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(KurogoContentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void legacyLaunchOpensTheSiteHomePage() throws Exception {
        ShadowWebView.LoadDataWithBaseURL page = homePage(legacyLaunch());
        assertEquals(server.baseUrl() + "home/", page.baseUrl);
        assertTrue(page.data.contains("Welcome."));
    }

    @Test
    public void lostConnectionShowsTheOfflineBannerUntilItReturns() throws Exception {
        homePage(legacyLaunch());
        NetworkInfo connected = network(null);
        assertEquals(View.VISIBLE, KurogoApplication.instance.bottomBarLoader.getVisibility());
        network(connected);
        assertEquals(View.GONE, KurogoApplication.instance.bottomBarLoader.getVisibility());
    }

    @Test
    public void siteErrorReplyOpensTheErrorPage() throws Exception {
        KurogoSite.setBaseUrl(server.baseUrl() + "closed");
        ModuleActivity activity = legacyLaunch();
        Intent error = await(() -> shadowOf(activity).getNextStartedActivity());
        // Its reset link takes the app back to the site of its manifest.
        WebView web = assertClosedSitePage(error).findViewById(R.id.errorActivityDescriptionWebView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "kgonative://resetserver");
        assertEquals(server.baseUrl(), KurogoSite.baseUrl + "/");
    }

    @Test
    public void otherErrorCodeShowsTheRetryDialog() throws Exception {
        KurogoSite.setBaseUrl(server.baseUrl() + "busy");
        legacyLaunch();
        AlertDialog dialog = await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertTrue(dialog.isShowing());
        assertEquals("The site is busy. Try again soon.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noNetworkAtLaunchShowsTheDialogUntilTheNetworkReturns() throws Exception {
        NetworkInfo connected = network(null);
        legacyLaunch();
        Dialog dialog = KurogoApplication.instance.appCompatDelegate;
        assertTrue(dialog.isShowing());
        network(connected);
        assertFalse(dialog.isShowing());
    }

    /** The real start (no legacy branch): a closed site's hello error opens its error page. */
    @Test
    @Config(application = ClosedSiteStart.class)
    public void closedSiteAtTheRealStartOpensItsErrorPage() throws Exception {
        try {
            ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class).setup().get();
            assertClosedSitePage(await(() -> shadowOf(activity).getNextStartedActivity()));
        } finally {
            siteAnswers(null);
        }
    }

    /** The real start: a busy site's error shows a dialog whose retry asks hello again, until the site answers. */
    @Test
    @Config(application = BusySiteStart.class)
    public void busySiteAtTheRealStartRetriesHelloUntilItAnswers() throws Exception {
        try {
            ModuleActivity activity = Robolectric.buildActivity(ModuleActivity.class).setup().get();
            AlertDialog first = await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
            assertEquals("The site is busy. Try again soon.", ((TextView) first.findViewById(android.R.id.message)).getText().toString());
            long before = hellos();
            first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AlertDialog again = await(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
            assertTrue(hellos() > before);

            siteAnswers(null);
            again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
            assertEquals(KurogoContentActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            siteAnswers(null);
        }
    }

    /** Hello answered with HTTP 500 (the stand-in fails to make the reply): the "Unable to connect" dialog's OK asks hello again. */
    @Test
    @Config(application = ColdStartApplication.class)
    public void helloHttpErrorDialogAsksHelloAgain() throws Exception {
        ObjectNode main = (ObjectNode) server.data.get("sites").get("main");
        main.put("menus", "none");
        try {
            ModuleActivity activity = legacyLaunch();
            AlertDialog failed = await(() -> activity.dialogs.isEmpty() ? null : activity.dialogs.get(0));
            assertEquals("Unable to connect", ((TextView) failed.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            long before = hellos();
            main.remove("menus");
            failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(await(() -> hellos() > before ? true : null));
        } finally {
            main.remove("menus");
        }
    }

    /** Offline at launch, the dialog's Settings stops the launcher; the network returns meanwhile, and back in the app home shows. */
    @Test
    public void settingsWhileOfflineAndBackShowsHomeOnceTheNetworkReturns() throws Exception {
        NetworkInfo connected = network(null);
        ActivityController<ModuleActivity> controller = legacyLaunchController();
        AlertDialog offline = (AlertDialog) KurogoApplication.instance.appCompatDelegate;
        offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(controller.get()).getNextStartedActivity().getAction());
        controller.pause().stop();
        network(connected);
        controller.restart().resume();
        assertEquals(server.baseUrl() + "home/", homePage(controller.get()).baseUrl);
    }

    /** The real start offline: the dialog's Settings stops the launcher; the network returns meanwhile, the graph asks hello again and the launcher hands over to the home page. */
    @Test
    @Config(application = OfflineStart.class)
    public void offlineAtTheRealStartShowsHomeOnceTheNetworkReturns() throws Exception {
        SiteServer stopped = server;
        try {
            ActivityController<ModuleActivity> controller = Robolectric.buildActivity(ModuleActivity.class).setup();
            AlertDialog offline = (AlertDialog) KurogoApplication.instance.appCompatDelegate;
            assertTrue(offline.isShowing());
            offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(controller.get()).getNextStartedActivity().getAction());
            controller.pause().stop();
            server = SiteServer.start(Integer.getInteger("site.port"));
            network(OfflineStart.connected);
            // the graph hears of the network a second (of the main looper's clock) after it changes, and
            // the hello passes while the launcher is still stopped
            assertNotNull(await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                return AppLinks.cachedInstance.getAppState().getHello().getValue();
            }));
            controller.restart().resume();
            Intent next = await(() -> shadowOf(controller.get()).getNextStartedActivity());
            assertEquals(KurogoContentActivity.class.getName(), next.getComponent().getClassName());
            KurogoContentActivity content = Robolectric.buildActivity(KurogoContentActivity.class, next).setup().get();
            assertEquals(server.baseUrl() + "home/", await(() -> ContentShellTest.shownUrl(content)));
        } finally {
            if (server == stopped) server = SiteServer.start(Integer.getInteger("site.port"));
        }
    }
}
