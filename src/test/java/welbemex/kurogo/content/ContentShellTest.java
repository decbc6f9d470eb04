package welbemex.kurogo.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.SnackbarContentLayout;

import app.browser.BiometricOptInDialog;
import app.browser.KgoFragment;
import app.config.AppConfig;
import app.content.ContentRequest;
import app.dependencies.EntryPointDependenciesImpl;
import app.browser.SplashDialogFragment;
import app.module.ModuleCompletionFunction;

import edu.kean.keanmobile.R;
import keystore.AndroidKeyStoreProvider;
import kotlinx.coroutines.JobKt;
import stubs.server.SiteServer;
import welbemex.kurogo.activity.LoginActivity;
import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.login.EncryptServiceV23;

@RunWith(RobolectricTestRunner.class)
public class ContentShellTest {
    static SiteServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SiteServer.start(Integer.getInteger("site.port"));
        AndroidKeyStoreProvider.install();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** The launcher's hand-over to the content activity, started as the launcher asked. */
    static KurogoContentActivity launch(Intent intent) throws InterruptedException {
        ModuleActivity launcher = (intent == null ? Robolectric.buildActivity(ModuleActivity.class) : Robolectric.buildActivity(ModuleActivity.class, intent)).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(await(() -> next[0] != null || (next[0] = shadowOf(launcher).getNextStartedActivity()) != null));
        assertEquals(KurogoContentActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(KurogoContentActivity.class, next[0]).setup().get();
    }

    static KurogoContentActivity launch() throws InterruptedException {
        return launch(null);
    }

    /** The page the shown web view loaded, as its base URL. */
    public static String shownUrl(KurogoContentActivity activity) {
        java.util.List<View> views = new java.util.ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof WebView && v.isShown()) {
                ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) v).getLastLoadDataWithBaseURL();
                if (data != null) return data.baseUrl;
            }
        }
        return null;
    }

    static void collect(View view, java.util.List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    static final String SITE = "http://127.0.0.1:" + System.getProperty("site.port") + "/";

    static BottomNavigationView tabs(KurogoContentActivity activity) {
        return activity.findViewById(R.id.bottom_navigation);
    }

    /**
     * The graph (and so each tab's pipeline and the active tab) lives as long as the process; a
     * content activity started later shows the tab an earlier one left active, so a test that needs
     * the Home tab taps it when it isn't the active one.
     */
    static void homeTab(KurogoContentActivity activity) throws InterruptedException {
        Menu menu = tabs(activity).getMenu();
        assertTrue(await(() -> menu.size() == 3));
        if (!menu.getItem(0).isChecked()) tabs(activity).findViewById(menu.getItem(0).getItemId()).performClick();
        assertTrue(await(() -> (SITE + "home/").equals(shownUrl(activity))));
    }

    @Test
    public void launcherShowsTheHomePage() throws Exception {
        homeTab(launch());
    }

    @Test
    public void helloTabsMakeTheBottomNavigationAndATapSwitchesTab() throws Exception {
        KurogoContentActivity activity = launch();
        Menu menu = tabs(activity).getMenu();
        assertTrue(await(() -> menu.size() == 3));
        assertEquals("Home", menu.getItem(0).getTitle().toString());
        assertEquals("Messages", menu.getItem(2).getTitle().toString());
        // each tab shows the icon its icon type names
        for (int i = 0; i < 3; i++) assertNotNull(menu.getItem(i).getIcon());
        assertTrue(await(() -> tabs(activity).getBadge(2) != null && tabs(activity).getBadge(2).getNumber() == 2));

        tabs(activity).findViewById(menu.getItem(1).getItemId()).performClick();
        assertTrue(await(() -> (SITE + "news/").equals(shownUrl(activity))));
        assertTrue(menu.getItem(1).isChecked());
    }

    @Test
    public void deepLinkOpensInItsTabAndBackLeavesIt() throws Exception {
        KurogoContentActivity activity = launch();
        Menu menu = tabs(activity).getMenu();
        assertTrue(await(() -> menu.size() == 3));
        tabs(activity).findViewById(menu.getItem(2).getItemId()).performClick();
        String[] messagingTop = new String[1];
        assertTrue(await(() -> (messagingTop[0] = String.valueOf(shownUrl(activity))).contains("messaging")));
        homeTab(activity);
        Intent link = new Intent(activity, KurogoContentActivity.class).putExtra("url", SITE + "kurogo_messaging/inbox/");
        activity.onNewIntent(link);
        assertTrue(await(() -> (SITE + "kurogo_messaging/inbox/").equals(shownUrl(activity))));
        assertTrue(tabs(activity).getMenu().getItem(2).isChecked());

        activity.onBackPressed();
        assertTrue(await(() -> messagingTop[0].equals(shownUrl(activity))));
        assertTrue(!activity.isFinishing());
    }

    /** A site link opened from outside reaches the launcher; it names no page of its tab as parent: it takes the tab's top, and back leaves the app. */
    @Test
    public void viewLinkAtLaunchOpensInItsTab() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(SITE + "kurogo_messaging/inbox/")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(ModuleActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        KurogoContentActivity activity = launch(link);
        assertTrue(await(() -> String.valueOf(shownUrl(activity)).startsWith(SITE + "kurogo_messaging/inbox/?")));
        assertTrue(tabs(activity).getMenu().getItem(2).isChecked());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** A page's X-Kurogo-Page-UnreadMessageCount header sets the Messages tab's badge. */
    @Test
    public void pageUnreadCountHeaderSetsTheBadge() throws Exception {
        ObjectNode pages = (ObjectNode) server.data.get("pages");
        pages.putObject("alerts/").put("title", "Alerts").put("html", "<p>Five new alerts.</p>")
                .putObject("options").put("UnreadMessageCount", "5");
        try {
            KurogoContentActivity activity = launch();
            homeTab(activity);
            assertTrue(await(() -> tabs(activity).getBadge(2) != null && tabs(activity).getBadge(2).getNumber() == 2));
            activity.onNewIntent(new Intent(activity, KurogoContentActivity.class).putExtra("url", SITE + "alerts/"));
            assertTrue(await(() -> (SITE + "alerts/").equals(shownUrl(activity))));
            assertTrue(await(() -> tabs(activity).getBadge(2).getNumber() == 5));
            activity.onBackPressed();
            assertTrue(await(() -> (SITE + "home/").equals(shownUrl(activity))));
        } finally {
            pages.remove("alerts/");
        }
    }

    /** The legacy shell (its interop check held, so the launch takes the legacy branch) opens a new intent's link on resume. */
    @Test
    public void legacyShellOpensANewIntentsLink() throws Exception {
        ActivityController<ModuleActivity> controller = Robolectric.buildActivity(ModuleActivity.class).create();
        ModuleActivity activity = controller.get();
        JobKt.cancel(LifecycleOwnerKt.getLifecycleScope(activity).getCoroutineContext(), null);
        controller.start().resume().visible();
        SplashDialogFragment dialog = (SplashDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SplashDialogFragment");
        new ModuleCompletionFunction(activity, dialog, activity.sessionHelper.getVersionCheckHelper()).invoke(false);
        assertTrue(await(() -> (SITE + "home/").equals(legacyPage(activity))));

        controller.pause().newIntent(new Intent(activity, ModuleActivity.class).putExtra("url", SITE + "kurogo_messaging/inbox/")).resume();
        assertTrue(await(() -> (SITE + "kurogo_messaging/inbox/").equals(legacyPage(activity))));
    }

    static String legacyPage(ModuleActivity activity) {
        if (!(activity.getCurrentFragment() instanceof KgoFragment)) return null;
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(activity.getCurrentFragment().webView).getLastLoadDataWithBaseURL();
        return data == null ? null : data.baseUrl;
    }

    /**
     * A sign-in link opens the site's sign-in page in a browser tab with the way back into the app;
     * the browser's callback reaches LoginActivity, which hands it to the newer shell: the login
     * return API is asked and the page the sign-in started from shows signed in.
     */
    @Test
    public void browserSignInReturnsThroughTheLoginApiToTheSignedInPage() throws Exception {
        KurogoContentActivity activity = launch();
        homeTab(activity);
        // a page opened in the Messages tab, which the sign-in resets to the tab's top
        activity.onNewIntent(new Intent(activity, KurogoContentActivity.class).putExtra("url", SITE + "kurogo_messaging/inbox/"));
        assertTrue(await(() -> (SITE + "kurogo_messaging/inbox/").equals(shownUrl(activity))));
        homeTab(activity);
        // the site theme (the tab's toolbar colour) comes once the connection check's pause has passed
        // on the main looper's clock after the site configuration's reply, whenever that reply comes
        assertTrue(await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return ((EntryPointDependenciesImpl) activity.getComponent()).getAppState().getSiteConfig().getValue() != null;
        }));
        int before = server.requests().size();
        String login = SITE + "login/?_kgologin_action=login&_kgologin_authority=campus&_kgologin_native_browser_context=external"
                + "&_kgologin_from_url=" + URLEncoder.encode(SITE + "account/", StandardCharsets.UTF_8);
        activity.onNewIntent(new Intent(activity, KurogoContentActivity.class).putExtra("url", login));
        ShadowActivity.IntentForResult[] tab = new ShadowActivity.IntentForResult[1];
        assertTrue(await(() -> tab[0] != null && tab[0].requestCode == 30 || (tab[0] = shadowOf(activity).getNextStartedActivityForResult()) != null && tab[0].requestCode == 30));

        // the user signs in in the browser, which opens the return URL; the manifest routes it to LoginActivity
        HttpURLConnection form = (HttpURLConnection) new URL(tab[0].intent.getStringExtra("LoginActivity") + "&user=alice&password=wonderland").openConnection();
        form.setInstanceFollowRedirects(false);
        Intent callback = Intent.parseUri(form.getHeaderField("Location"), Intent.URI_INTENT_SCHEME).setPackage(null);
        assertEquals(LoginActivity.class.getName(), activity.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
        LoginActivity back = Robolectric.buildActivity(LoginActivity.class, callback.setClassName(activity, LoginActivity.class.getName())).setup().get();
        Intent[] next = new Intent[1];
        String content = KurogoContentActivity.class.getName();
        assertTrue(await(() -> next[0] != null && content.equals(next[0].getComponent().getClassName())
                || (next[0] = shadowOf(back).getNextStartedActivity()) != null && content.equals(next[0].getComponent().getClassName())));

        assertTrue(await(() -> server.requests().subList(before, server.requests().size()).stream().anyMatch(r -> r.startsWith("/kurogo/logintoken.json?token="))));
        assertTrue(await(() -> (SITE + "account/").equals(shownUrl(activity))));
        assertTrue(shownData(activity).contains("Signed in as alice"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("analytics event login(authority=campus")));
        // back is the page the sign-in started from
        activity.onBackPressed();
        assertTrue(await(() -> (SITE + "home/").equals(shownUrl(activity))));
        // the other tabs start again from their top: back there leaves the app
        Menu menu = tabs(activity).getMenu();
        tabs(activity).findViewById(menu.getItem(2).getItemId()).performClick();
        assertTrue(await(() -> String.valueOf(shownUrl(activity)).contains("messaging") && !String.valueOf(shownUrl(activity)).contains("inbox")));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // the Home tab is left active, for the tests after this one
        homeTab(activity);
    }

    /**
     * With a token stored for the authority, a sign-in link asks for the device check instead of the
     * browser and the token's login API signs in; the logout link then asks the logout token API and
     * both the logout token and the stored token are gone.
     */
    @Test
    public void storedTokenSignsInAfterTheCheckAndTheLogoutLinkClearsBothTokens() throws Exception {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setIsDeviceSecure(true);
        String login = SITE + "login/?_kgologin_action=login&_kgologin_authority=campus&_kgologin_native_browser_context=external"
                + "&_kgologin_from_url=" + URLEncoder.encode(SITE + "account/", StandardCharsets.UTF_8);
        KurogoContentActivity activity = launch();
        homeTab(activity);
        // a login token API the site issued earlier, stored as the biometric opt-in stores it
        HttpURLConnection form = (HttpURLConnection) new URL(login + "&user=alice&password=wonderland&_kgologin_native_return_url=app://t").openConnection();
        form.setInstanceFollowRedirects(false);
        String tokenApi = Uri.parse(form.getHeaderField("Location").replace('#', '?')).getQueryParameter("_kgologin_return_api");
        Intent store = new Intent(RuntimeEnvironment.getApplication(), EncryptServiceV23.class)
                .putExtra("EncryptServiceV23", "campus").putExtra("loginTokenAPI", tokenApi);
        Robolectric.buildService(EncryptServiceV23.class, store).create().get().onHandleIntent(store);
        String key = BiometricOptInDialog.authKey("campus");
        assertTrue(AppConfig.getGlobalPrefs().contains(key));

        int before = server.requests().size();
        activity.onNewIntent(new Intent(activity, KurogoContentActivity.class).putExtra("url", login));
        assertTrue(await(() -> ShadowBiometricPrompt.getCurrentPrompt() != null));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertTrue(await(() -> server.requests().subList(before, server.requests().size()).stream().anyMatch(r -> r.startsWith("/kurogo/logintoken.json?token="))));
        assertTrue(await(() -> (SITE + "account/").equals(shownUrl(activity)) && shownData(activity).contains("Signed in as alice")));
        assertTrue(AppConfig.getGlobalPrefs().contains("logout-token-campus"));

        int signedIn = server.requests().size();
        activity.onNewIntent(new Intent(activity, KurogoContentActivity.class).putExtra("url", SITE + "logout/"));
        assertTrue(await(() -> server.requests().subList(signedIn, server.requests().size()).stream().anyMatch(r -> r.startsWith("/kurogo/logouttoken.json?token="))));
        assertTrue(await(() -> !AppConfig.getGlobalPrefs().contains("logout-token-campus") && !AppConfig.getGlobalPrefs().contains(key)));
        assertTrue(await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("analytics event logout(authority=campus"))));
    }

    /**
     * A page the client's cache serves again is revalidated by its ETag in the background; the site
     * changed it, so the page interceptor's update reaches the page's view model, which offers the reload.
     */
    @Test
    public void cachedPageServedAgainWithNewContentOffersTheReload() throws Exception {
        ObjectNode page = (ObjectNode) server.data.get("pages").get("news/");
        String html = page.get("html").asText();
        page.put("maxAge", 600);
        try {
            KurogoContentActivity activity = launch();
            // the Home tab's page first: the reload below must ask no page of the tabs' own first loads
            homeTab(activity);
            Intent news = new Intent(activity, KurogoContentActivity.class).putExtra("url", SITE + "news/");
            activity.onNewIntent(news);
            assertTrue(await(() -> (SITE + "news/").equals(shownUrl(activity))));
            assertTrue(navigate(activity, SITE + "messaging/"));
            assertTrue(await(() -> (SITE + "messaging/").equals(shownUrl(activity))));
            page.put("html", "<p>Term starts on Tuesday.</p>");
            activity.onNewIntent(news);
            assertTrue(await(() -> snackbarAction(activity, "Updated content is available.") != null));
            assertEquals("Reload", snackbarAction(activity, "Updated content is available.").getText().toString());
            // Reload reloads the page that changed, not another page's view model's
            int before = server.requests().size();
            snackbarAction(activity, "Updated content is available.").performClick();
            assertTrue(await(() -> server.requests().subList(before, server.requests().size()).stream().anyMatch(r -> r.startsWith("/news/"))));
            assertTrue(server.requests().subList(before, server.requests().size()).stream().noneMatch(r -> r.startsWith("/messaging/") || r.startsWith("/home/")));
            backHome(activity);
        } finally {
            page.put("html", html);
            page.remove("maxAge");
        }
    }

    /**
     * A page the cache serves again is revalidated in the background; the site changed it, so the
     * content shown modally over the screen loads again.
     */
    @Test
    public void cachedPageServedAgainWithNewContentReloadsTheModal() throws Exception {
        ObjectNode pages = (ObjectNode) server.data.get("pages");
        ObjectNode page = pages.putObject("notices/").put("title", "Notices").put("html", "<p>No notices.</p>").put("maxAge", 600);
        try {
            KurogoContentActivity activity = launch();
            String[] top = new String[1];
            assertTrue(await(() -> (top[0] = shownUrl(activity)) != null));
            ((EntryPointDependenciesImpl) activity.getComponent()).getModalContentPresenter().show(ContentRequest.Factory.create(SITE + "account/?view=modal"));
            Intent[] modal = new Intent[1];
            assertTrue(await(() -> modal[0] != null || (modal[0] = shadowOf(activity).getNextStartedActivity()) != null));
            // shown in the content screen itself, not through the launcher
            assertEquals(KurogoContentActivity.class.getName(), modal[0].getComponent().getClassName());
            Intent notices = new Intent(activity, KurogoContentActivity.class).putExtra("url", SITE + "notices/");
            activity.onNewIntent(notices);
            assertTrue(await(() -> shownData(activity).contains("No notices.")));
            long asked = server.requests().stream().filter("/notices/"::equals).count();
            activity.onNewIntent(notices);
            // served from the cache, unchanged: nothing loads again (its revalidation reaches the site
            // before the page changes, else the changed page comes from the cache as a page of its own)
            assertTrue(await(() -> server.requests().stream().filter("/notices/"::equals).count() > asked));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
            page.put("html", "<p>Term starts on Tuesday.</p>");
            activity.onNewIntent(notices);
            modal[0] = null;
            assertTrue(await(() -> modal[0] != null || (modal[0] = shadowOf(activity).getNextStartedActivity()) != null));
            assertEquals(SITE + "account/?view=modal", modal[0].getStringExtra("url"));
            // the tab is left showing what it showed before, for the tests after this one
            for (int i = 0; i < 3 && !top[0].equals(shownUrl(activity)); i++) {
                activity.onBackPressed();
                await(() -> !String.valueOf(shownUrl(activity)).startsWith(SITE + "notices/"));
            }
            assertEquals(top[0], shownUrl(activity));
        } finally {
            pages.remove("notices/");
        }
    }

    /**
     * A page the cache serves again is revalidated in the background; the site changed it, so the
     * reopened page shows the new text, whether another page showed in between or the page still shows
     * (a notification's url extra); a page the site marks for it offers the reload instead (a link to it).
     */
    @Test
    public void cachedPageServedAgainWithNewContentShowsTheNewTextOrOffersTheReload() throws Exception {
        ObjectNode pages = (ObjectNode) server.data.get("pages");
        ObjectNode page = pages.putObject("bulletin/").put("title", "Bulletin").put("html", "<p>Term starts on Monday.</p>").put("maxAge", 600);
        try {
            KurogoContentActivity activity = launch();
            homeTab(activity);
            Intent bulletin = new Intent(activity, KurogoContentActivity.class).putExtra("url", SITE + "bulletin/");
            activity.onNewIntent(bulletin);
            assertTrue(await(() -> (SITE + "bulletin/").equals(shownUrl(activity)) && shownData(activity).contains("Monday")));
            assertTrue(navigate(activity, SITE + "messaging/"));
            assertTrue(await(() -> (SITE + "messaging/").equals(shownUrl(activity))));
            page.put("html", "<p>Term starts on Tuesday.</p>");
            activity.onNewIntent(bulletin);
            assertTrue(await(() -> (SITE + "bulletin/").equals(shownUrl(activity)) && shownData(activity).contains("Tuesday")));
            WebView before = shownWebView(activity);
            page.put("html", "<p>Term starts on Wednesday.</p>");
            activity.onNewIntent(bulletin);
            busyOnceRevalidated("/bulletin/");
            assertTrue(await(() -> shownWebView(activity) != before && shownData(activity).contains("Wednesday")));
            page.put("html", "<p>Term starts on Thursday.</p>").put("autoRefreshStale", "0").putObject("options").put("AutoRefresh", "1");
            assertTrue(navigate(activity, SITE + "bulletin/"));
            busyOnceRevalidated("/bulletin/");
            assertTrue(await(() -> snackbarAction(activity, "Updated content is available.") != null));
            backHome(activity);
        } finally {
            pages.remove("bulletin/");
        }
    }

    /**
     * Runs the main thread's tasks until the page's cached copy is revalidated with the site, then keeps
     * the main thread busy while the site's reply comes in, before it makes the page's new copy.
     */
    static void busyOnceRevalidated(String path) throws InterruptedException {
        long asked = server.requests().stream().filter(path::equals).count();
        for (int i = 0; i < 2000 && server.requests().stream().filter(path::equals).count() == asked; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5); else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Thread.sleep(500);
    }

    /** The shown page's web view. */
    public static WebView shownWebView(KurogoContentActivity activity) {
        java.util.List<View> views = new java.util.ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof WebView && v.isShown() && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null) return (WebView) v;
        }
        return null;
    }

    /** The web view navigates to url (a link tapped, a GET form sent): its client is asked first. */
    public static boolean navigate(KurogoContentActivity activity, String url) {
        WebView view = shownWebView(activity);
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, app.web.PageBridgeTest.request("GET", url));
    }

    /** Home, then a link tapped in it: the newer shell's page client hands it to the pipeline. */
    static KurogoContentActivity launchAndOpen(String path) throws InterruptedException {
        KurogoContentActivity activity = launch();
        homeTab(activity);
        assertTrue(navigate(activity, SITE + path));
        assertTrue(await(() -> (SITE + path).equals(shownUrl(activity))));
        return activity;
    }

    /** Back until the home tab's root shows again (the graph outlives the test, so later tests start there). */
    static void backHome(KurogoContentActivity activity) throws InterruptedException {
        for (int i = 0; i < 4 && !(SITE + "home/").equals(shownUrl(activity)); i++) {
            // another page's web view, as the page gone back to may have the same URL
            WebView before = shownWebView(activity);
            activity.onBackPressed();
            await(() -> shownWebView(activity) != null && shownWebView(activity) != before);
        }
        assertEquals(SITE + "home/", shownUrl(activity));
    }

    /** The shown one of the views with the id (each page on the content stack has its own), or null. */
    static View shownView(KurogoContentActivity activity, int id) {
        java.util.List<View> views = new java.util.ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        return views.stream().filter(v -> v.getId() == id && v.isShown()).findFirst().orElse(null);
    }

    /** Links and kgobridge requests of a page reach the app (mail links: LinksTest); the page gets the intercept script. */
    @Test
    public void pageLinksAndBridgeRequestsReachTheApp() throws Exception {
        KurogoContentActivity activity = launchAndOpen("news/");
        WebView page = shownWebView(activity);
        shadowOf(page).getWebViewClient().onPageFinished(page, SITE + "news/");
        assertEquals(app.web.JsBridge.getInterceptHeader(), shadowOf(page).getLastEvaluatedJavascript());


        assertEquals(0, shadowOf(page).getWebViewClient().shouldInterceptRequest(page, app.web.PageBridgeTest.request("GET", "kgobridge://navigation/back")).getData().available());
        assertTrue(await(() -> (SITE + "home/").equals(shownUrl(activity))));
    }

    /** A POSTed form's navigation parent moves the page in the content stack, and back follows it. */
    @Test
    public void formReportMovesThePageToItsNavigationParent() throws Exception {
        KurogoContentActivity activity = launchAndOpen("news/");
        assertTrue(navigate(activity, SITE + "messaging/"));
        assertTrue(await(() -> (SITE + "messaging/").equals(shownUrl(activity))));
        app.web.JsBridge bridge = (app.web.JsBridge) shadowOf(shownWebView(activity)).getJavascriptInterface("interception");
        bridge.customSubmit(SITE + "messaging/", "{\"_renvitro_navigationparent\":\"" + SITE + "home/\"}", "post", "application/x-www-form-urlencoded");

        activity.onBackPressed();
        assertTrue(await(() -> (SITE + "home/").equals(shownUrl(activity))));
    }

    /** Pages the content stack drops for a navigation parent (a page's URL, or none) leave the back path. */
    @Test
    public void backShowsThePageTheContentStackGoesBackTo() throws Exception {
        KurogoContentActivity activity = launchAndOpen("news/");
        assertTrue(navigate(activity, SITE + "messaging/"));
        assertTrue(await(() -> (SITE + "messaging/").equals(shownUrl(activity))));
        String inbox = SITE + "kurogo_messaging/inbox/?_renvitro_navigationparent=" + URLEncoder.encode(SITE + "news/", StandardCharsets.UTF_8);
        assertTrue(navigate(activity, inbox));
        assertTrue(await(() -> String.valueOf(shownUrl(activity)).startsWith(SITE + "kurogo_messaging/inbox/")));
        activity.onBackPressed();
        assertTrue(await(() -> (SITE + "news/").equals(shownUrl(activity))));

        assertTrue(navigate(activity, SITE + "messaging/"));
        assertTrue(await(() -> (SITE + "messaging/").equals(shownUrl(activity))));
        assertTrue(navigate(activity, SITE + "kurogo_messaging/inbox/?_renvitro_navigationparent=none"));
        assertTrue(await(() -> String.valueOf(shownUrl(activity)).startsWith(SITE + "kurogo_messaging/inbox/")));
        activity.onBackPressed();
        assertTrue(await(() -> (SITE + "home/").equals(shownUrl(activity))));
    }

    /** Back from a page whose navigation parent is lower in the stack shows that parent when another page's URL repeats. */
    @Test
    public void backShowsTheNavigationParentPastARepeatedPage() throws Exception {
        KurogoContentActivity activity = launchAndOpen("news/");
        for (String path : new String[] {"messaging/", "news/"}) {
            assertTrue(navigate(activity, SITE + path));
            assertTrue(await(() -> (SITE + path).equals(shownUrl(activity))));
        }
        assertTrue(navigate(activity, SITE + "kurogo_messaging/inbox/?_renvitro_navigationparent=" + URLEncoder.encode(SITE + "messaging/", StandardCharsets.UTF_8)));
        assertTrue(await(() -> String.valueOf(shownUrl(activity)).startsWith(SITE + "kurogo_messaging/inbox/")));
        activity.onBackPressed();
        assertTrue(await(() -> (SITE + "messaging/").equals(shownUrl(activity))));
        backHome(activity);
    }

    /** Back twice in a row from a page opened from home pops only that page; the second back leaves the screen. */
    @Test
    public void backTwiceInARowPopsOnlyTheOpenedPage() throws Exception {
        KurogoContentActivity activity = launchAndOpen("news/");
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(await(() -> (SITE + "home/").equals(shownUrl(activity))));
        assertTrue(activity.isFinishing());
    }

    /** Back closes full-screen video and tells the page that it left full screen. */
    @Test
    public void backClosesFullScreenVideoAndTellsThePage() throws Exception {
        KurogoContentActivity activity = launch();
        homeTab(activity);
        WebChromeClient chrome = shadowOf(shownWebView(activity)).getWebChromeClient();
        java.util.List<Boolean> hidden = new java.util.ArrayList<>();
        chrome.onShowCustomView(new View(activity), () -> hidden.add(true));
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.screen_view_model_custom_view).getVisibility());
        assertEquals(java.util.List.of(true), hidden);
    }

    /** The page's chrome client: file upload, geolocation prompt, full-screen video and pop-up windows. */
    @Test
    public void chromeClientUploadsFilesAsksForLocationAndShowsFullScreenAndPopUps() throws Exception {
        KurogoContentActivity activity = launch();
        homeTab(activity);
        WebView page = shownWebView(activity);
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        java.util.List<Uri[]> chosen = new java.util.ArrayList<>();
        assertTrue(chrome.onShowFileChooser(page, chosen::add, null));
        assertEquals(512, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Uri file = Uri.parse("content://docs/report.pdf");
        activity.onActivityResult(512, android.app.Activity.RESULT_OK, new Intent().setData(file));
        assertTrue(await(() -> !chosen.isEmpty()));
        assertEquals(file, chosen.get(0)[0]);

        java.util.List<Boolean> answers = new java.util.ArrayList<>();
        chrome.onGeolocationPermissionsShowPrompt(SITE, (origin, allow, retain) -> answers.add(allow));
        int code = app.zallerex.PermissionManager.pendingRequests.get(app.zallerex.PermissionManager.pendingRequests.size() - 1).requestCode;
        activity.onRequestPermissionsResult(code, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        chrome.onGeolocationPermissionsShowPrompt(SITE, (origin, allow, retain) -> answers.add(allow));
        assertEquals(java.util.List.of(false, true), answers);

        View video = new View(activity);
        chrome.onShowCustomView(video, () -> { });
        ViewGroup container = activity.findViewById(R.id.screen_view_model_custom_view);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(container, video.getParent());
        chrome.onHideCustomView();
        assertEquals(View.GONE, container.getVisibility());

        WebView.WebViewTransport transport = page.new WebViewTransport();
        assertTrue(chrome.onCreateWindow(page, false, true, android.os.Message.obtain(new android.os.Handler(Looper.getMainLooper()), 0, transport)));
        assertEquals(page, transport.getWebView().getParent());
        chrome.onCloseWindow(transport.getWebView());
        assertEquals(null, transport.getWebView().getParent());
    }

    /** A page for the in-app browser loads once, in the content stack, with the browser's controls. */
    @Test
    public void inAppBrowserOpensOnceWithItsControls() throws Exception {
        KurogoContentActivity activity = launch();
        homeTab(activity);
        String internal = SITE + "news/?_renvitro_nativebrowser=internal";
        assertTrue(navigate(activity, internal));
        assertTrue(await(() -> internal.equals(shownUrl(activity))));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, server.requests().stream().filter(r -> r.startsWith("/news/?_renvitro_nativebrowser=internal")).count());
        shownView(activity, R.id.browser_control_external).performClick();
        assertTrue(await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals(internal, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        shownView(activity, R.id.browser_control_back).performClick();
        assertTrue(await(() -> (SITE + "home/").equals(shownUrl(activity))));
        assertEquals(null, shownView(activity, R.id.browser_control_external));
    }

    /**
     * In-app sign-in: the sign-in page is asked with the way back into the app; the form sent in the
     * page reaches the app, the site's reply (the app's own link) asks the login return API and the
     * page the sign-in started from shows signed in. The app's own link from outside opens the content screen.
     */
    @Test
    public void inAppSignInReturnsThroughTheLoginApi() throws Exception {
        KurogoContentActivity activity = launch();
        homeTab(activity);
        String login = SITE + "login/?_kgologin_action=login&_kgologin_authority=campus&_kgologin_native_browser_context=internal"
                + "&_kgologin_from_url=" + URLEncoder.encode(SITE + "account/", StandardCharsets.UTF_8);
        assertTrue(navigate(activity, login));
        assertTrue(await(() -> shownData(activity).contains("Sign in")));
        String returnUrl = "_kgologin_native_return_url=" + URLEncoder.encode("edu.kean.keanmobile://kgologin_return", StandardCharsets.UTF_8);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/login/?") && r.contains(returnUrl)));

        // a user of its own: the browser sign-in test's reply for alice is still the graph's last one
        com.fasterxml.jackson.databind.node.ArrayNode users = (com.fasterxml.jackson.databind.node.ArrayNode) server.data.get("users");
        users.addObject().put("user", "bob").put("password", "builder").put("userId", "bob");
        try {
            int before = server.requests().size();
            assertTrue(navigate(activity, shownUrl(activity) + "&user=bob&password=builder"));
            assertTrue(await(() -> server.requests().subList(before, server.requests().size()).stream().anyMatch(r -> r.startsWith("/kurogo/logintoken.json?token="))));
            assertTrue(await(() -> (SITE + "account/").equals(shownUrl(activity))));
            assertTrue(shownData(activity).contains("Signed in as bob"));
            backHome(activity);
        } finally {
            users.remove(users.size() - 1);
        }

        Intent reply = new Intent(Intent.ACTION_VIEW, Uri.parse("edu.kean.keanmobile://kgologin_return#_kgologin_status=1"));
        assertEquals(KurogoContentActivity.class.getName(), activity.getPackageManager().resolveActivity(reply, 0).activityInfo.name);
    }

    /** The action button of the shown snackbar with the given text, or null. */
    static TextView snackbarAction(KurogoContentActivity activity, String text) {
        java.util.List<View> views = new java.util.ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof SnackbarContentLayout && text.equals(((SnackbarContentLayout) v).getMessageView().getText().toString())) {
                return ((SnackbarContentLayout) v).getActionView();
            }
        }
        return null;
    }

    static String shownData(KurogoContentActivity activity) {
        java.util.List<View> views = new java.util.ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof WebView && v.isShown() && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null) {
                return shadowOf((WebView) v).getLastLoadDataWithBaseURL().data;
            }
        }
        return "";
    }
}
