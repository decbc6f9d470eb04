/*
 * Robolectric tests of how ModuleActivity loads and navigates site pages served by a stub server,
 * started once for the class. The static helpers are shared: launch brings up the activity and
 * home page, open loads a path through PageLoader and reports it finished, shown reads the HTML
 * last handed to a WebView, and await runs the main looper while polling. Several tests edit the
 * server's page data in place and restore it afterwards, since every test in the class shares one
 * server.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwnerKt;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import android.content.Intent;

import app.auth.HttpClients;
import app.browser2.PageLoader;
import app.renvitro.RenviTro;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import okhttp3.Response;
import welbemex.kurogo.http.KurogoHttp;
import app.module.ModuleCompletionFunction;
import app.renvitro.RenviTroCreator;
import kotlinx.coroutines.JobKt;
import stubs.server.SiteServer;
import welbemex.kurogo.activity.ModuleActivity;

@RunWith(RobolectricTestRunner.class)
public class PageLoadingTest {
    public static SiteServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SiteServer.start(Integer.getInteger("site.port"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done (or five seconds pass); says whether it is done. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of idling the main looper and sleeping 50 ms, about five seconds in
        // all.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs whatever the last round posted, even when done was true from the
        // start, so callers see settled state.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /**
     * The legacy launch (as LaunchTest): the hand-over check is held (lifecycle scope cancelled),
     * the completion function takes the legacy branch, and the site home page is shown.
     */
    public static ModuleActivity launch() throws InterruptedException {
        // The activity is only created, so the lifecycle scope exists but onStart and onResume
        // have not run yet.
        ActivityController<ModuleActivity> controller = Robolectric.buildActivity(ModuleActivity.class).create();
        ModuleActivity activity = controller.get();
        // Cancelling the scope's job before start means coroutines the activity later launches in
        // that scope are cancelled at once.
        JobKt.cancel(LifecycleOwnerKt.getLifecycleScope(activity).getCoroutineContext(), null);
        controller.start().resume().visible();
        SplashDialogFragment dialog = (SplashDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SplashDialogFragment");
        new ModuleCompletionFunction(activity, dialog, activity.sessionHelper.getVersionCheckHelper()).invoke(false);
        // The launch counts as done once a KgoFragment, the home page, is the current fragment.
        assertTrue(await(() -> activity.getCurrentFragment() instanceof KgoFragment));
        return activity;
    }

    /**
     * Test paths are relative, such as news/; the joined URL is also the tag of that page's
     * fragment, which open and several tests compare against.
     */
    public static String url(String path) {
        return server.baseUrl() + path;
    }

    /** Opens the page and, once it is shown, reports it finished as the WebView would. */
    public static KgoFragment open(ModuleActivity activity, String path) throws InterruptedException {
        PageLoader.openUrl(activity, RenviTroCreator.create(url(path)));
        // Waits until the current fragment's tag equals the full URL, the sign that this page, not
        // an earlier one, is shown.
        assertTrue(await(() -> activity.getCurrentFragment() != null && url(path).equals(activity.getCurrentFragment().getTag())));
        KgoFragment page = (KgoFragment) activity.getCurrentFragment();
        // The test calls the client's onPageFinished itself with the page URL, so the code that
        // runs when a page finishes starts; the later navigation-parent tests answer the script it
        // evaluates.
        page.webViewClient.onPageFinished(page.webView, url(path));
        return page;
    }

    public static String shown(BaseWebFragment page) {
        // Pages reach the WebView through loadDataWithBaseURL, so the last data passed is the HTML
        // the page shows; tests search it for the stub's text.
        return shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void openUrlShowsThePageWithItsHeaderOptions() throws Exception {
        ModuleActivity activity = launch();
        KgoFragment page = open(activity, "news/");
        assertTrue(shown(page).contains("Term starts on Monday."));
        assertEquals("News - Main Campus", page.pageOptions.getTitle());
        assertTrue(page.swipeRefreshLayout.isEnabled());
    }

    @Test
    public void backToACachedPageRevalidatesItAndOffersTheUpdate() throws Exception {
        ModuleActivity activity = launch();
        KgoFragment news = open(activity, "news/");
        // Opening a second page puts news/ behind it, so back returns to the cached news page.
        open(activity, "messaging/");
        // The stub's page data is edited in place, so the server's next answer for news/ carries
        // the new text.
        ObjectNode page = (ObjectNode) server.data.get("pages").get("news/");
        String html = page.get("html").asText();
        page.put("html", "<p>Term starts on Tuesday.</p>");

        activity.onBackPressed();
        // The snackbar appearing means revalidation found a change; the assertions below check
        // that the old text still shows and that a /news/ request was made.
        assertTrue(await(() -> activity.updateSnackbar.isShown()));
        assertEquals(news, activity.getCurrentFragment());
        assertTrue(shown(news).contains("Monday"));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/news/")));

        // Tapping the snackbar's action loads the new HTML into the same fragment.
        activity.updateSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        await(() -> shown(news).contains("Tuesday"));
        assertTrue(shown(news).contains("Tuesday"));
        // Restores the original text, since every test in the class shares the server's data.
        page.put("html", html);
    }

    @Test
    public void redirectsAreFollowedAndA504IsRetriedPastTheCache() throws Exception {
        ModuleActivity activity = launch();
        PageLoader.openUrl(activity, RenviTroCreator.create(url("old-news/")));
        // The fragment tag ends up as news/, the URL reached after following the redirect from
        // old-news/.
        await(() -> url("news/").equals(activity.getCurrentFragment().getTag()));
        assertEquals(url("news/"), activity.getCurrentFragment().getTag());

        KgoFragment events = open(activity, "events/");
        assertTrue(shown(events).contains("No events this week."));
    }

    @Test
    public void loginRedirectIsReportedAndAnsweredWith603UnlessSignInIsInternal() throws Exception {
        launch();
        List<RenviTro> logins = new ArrayList<>();
        kotlin.jvm.functions.Function1<RenviTro, Unit> appLogin = KurogoHttp.getCallbacks().getRedirectToLogin();
        KurogoHttp.getCallbacks().setRedirectToLogin(login -> { logins.add(login); return Unit.INSTANCE; });
        try {
            // With the site's login context internal, the login redirect reaches the caller as the
            // 302 itself.
            Response internal = HttpClients.getClient().newCall(HttpClients.newRequest(url("account/")).build()).execute();
            assertEquals(302, internal.code());
            internal.close();
            server.data.put("loginBrowserContext", "external");
            Response external = HttpClients.getClient().newCall(HttpClients.newRequest(url("account/")).build()).execute();
            // With an external context, the caller instead gets 603, a code outside the standard
            // HTTP set, in place of the redirect.
            assertEquals(603, external.code());
            external.close();
            // Both redirects were reported to the callback, whichever way they were answered; the
            // second carries the login action parameter.
            assertEquals(2, logins.size());
            assertEquals("login", logins.get(1).getQueryParam("_kgologin_action"));
        } finally {
            server.data.put("loginBrowserContext", "internal");
            KurogoHttp.getCallbacks().setRedirectToLogin(appLogin);
        }
    }

    @Test
    public void backGoesToTheNavigationParentThePageNames() throws Exception {
        ModuleActivity activity = launch();
        open(activity, "news/");
        open(activity, "events/");
        KgoFragment messages = open(activity, "messaging/");
        // What the WebView answers for window.location.href after the page finished.
        shadowOf(messages.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + url("messaging/?_renvitro_navigationparent=") + url("news/") + "\"");
        assertEquals(url("news/"), messages.navigationParent);

        activity.onBackPressed();
        // Back pops down to home, below news/, and loads news/ again: home shows until that reply
        // is in, so the wait is for the load (the bottom loader) to end.
        assertTrue(await(() -> !activity.isLoadingNow() && activity.getCurrentFragment() != messages && activity.getCurrentFragment().getView() != null));
        assertEquals(url("news/"), activity.getCurrentFragment().getTag());

        KgoFragment news = (KgoFragment) activity.getCurrentFragment();
        news.webViewClient.onPageFinished(news.webView, url("news/"));
        // A parent of none on news/ means back doesn't pop to the home page below it but finishes
        // the activity.
        shadowOf(news.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + url("news/?_renvitro_navigationparent=none") + "\"");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backToAModuleParentOpensThePageOfThePagesModule() throws Exception {
        ModuleActivity activity = launch();
        KgoFragment story = open(activity, "news/story/");
        shadowOf(story.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + url("news/story/?_renvitro_navigationparent=module") + "\"");
        assertEquals("module", story.navigationParent);

        activity.onBackPressed();
        await(() -> activity.getCurrentFragment() != story && activity.getCurrentFragment().getView() != null);
        // Back then opens the page of the story's module, news/, with its normal content.
        assertEquals(url("news/"), activity.getCurrentFragment().getTag());
        assertTrue(shown(activity.getCurrentFragment()).contains("Term starts on Monday."));
    }

    @Test
    public void externalPagesOpenInTheInAppBrowser() throws Exception {
        ModuleActivity activity = launch();
        // The _renvitro_type=external parameter is what routes this page to the in-app browser
        // instead of a KgoFragment.
        String external = "http://localhost:" + System.getProperty("site.port") + "/news/?_renvitro_type=external";
        PageLoader.openUrl(activity, RenviTroCreator.create(external));
        await(() -> activity.getCurrentFragment() instanceof BrowserFragment);
        BrowserFragment browser = (BrowserFragment) activity.getCurrentFragment();
        assertTrue(shown(browser).contains("Term starts"));
        // The browser's external button hands the exact same URL, parameters included, to a VIEW
        // intent.
        browser.externalButton.performClick();
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(external, outside.getDataString());

        // A mail link in the in-app browser keeps its address when the browser marks it
        browser.webView.getWebViewClient().shouldOverrideUrlLoading(browser.webView, "mailto:alice@example.edu");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("mailto:alice@example.edu"));

        PageLoader.openUrl(activity, RenviTroCreator.create(external + "&_renvitro_nativebrowser=internal_page"));
        await(() -> activity.getCurrentFragment() instanceof BrowserNoNavFragment);
        assertTrue(shown(activity.getCurrentFragment()).contains("Term starts"));
    }

    /** A page whose options turn pull-to-refresh off doesn't get it back when scrolled to the top. */
    @Test
    public void pullToRefreshFollowsThePageOptionsAfterAScroll() throws Exception {
        ObjectNode page = (ObjectNode) server.data.get("pages").get("messaging/");
        // The options are set before launch so the first load of messaging/ already carries
        // PullToRefresh 0.
        page.putObject("options").put("PullToRefresh", "0");
        try {
            ModuleActivity activity = launch();
            KgoFragment messages = open(activity, "messaging/");
            assertFalse(messages.swipeRefreshLayout.isEnabled());
            messages.webView.scrollTo(0, 200);
            // KgouiWebView's onScrollChanged enables the layout at the top only when the layout's
            // tag is TRUE, which these page options don't grant, so it stays off.
            messages.webView.scrollTo(0, 0);
            assertFalse(messages.swipeRefreshLayout.isEnabled());
        } finally {
            page.remove("options");
        }
    }

    /** An intent: link tapped in a page opens the app's store page when the app isn't installed. */
    @Test
    public void intentLinkWithoutTheAppOpensItsStorePage() throws Exception {
        ModuleActivity activity = launch();
        KgoFragment home = (KgoFragment) activity.getCurrentFragment();
        android.content.pm.ResolveInfo store = new android.content.pm.ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Registers an activity for the store URI of the package named in the intent link, so only
        // that fallback resolves.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.example.scanner")), store);
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, as a device would when the app isn't installed.
        shadowOf(activity.getApplication()).checkActivities(true);
        try {
            home.webViewClient.shouldOverrideUrlLoading(home.webView, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end");
            // The link's own target can't start, so the next started activity must be the store
            // page for its package.
            assertEquals("market://details?id=com.example.scanner", shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            shadowOf(activity.getApplication()).checkActivities(false);
        }
    }

    /** A calendar reply is handed to the download manager, not shown as page text. */
    @Test
    public void calendarReplyIsDownloaded() throws Exception {
        ModuleActivity activity = launch();
        PageLoader.openUrl(activity, RenviTroCreator.create(url("files/timetable.ics")));
        org.robolectric.shadows.ShadowDownloadManager downloads = shadowOf((android.app.DownloadManager) activity.getSystemService(android.content.Context.DOWNLOAD_SERVICE));
        await(() -> downloads.getRequestCount() > 0);
        boolean calendar = false;
        // Ids are scanned from 0 through the count inclusive, and missing ones are skipped by the
        // null check, so the match holds whether ids start at 0 or 1.
        for (long id = 0; id <= downloads.getRequestCount(); id++) {
            calendar |= downloads.getRequest(id) != null && shadowOf(downloads.getRequest(id)).getUri().getPath().endsWith("timetable.ics");
        }
        assertTrue(calendar);
    }
}
