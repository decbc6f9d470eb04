/*
 * Runs the app under Robolectric against a local site server and checks how site data reaches both
 * shells: state hashes, the navigation menu and its search, the user menu, and theme colours.
 * Older-shell tests start through legacyLaunch, which cancels the activity's lifecycle coroutines
 * and then runs the splash completion directly. Newer-shell tests read view models from the
 * dependency graph that AppLinks caches. That cache is cleared before the class and after each
 * test, so each test's graph belongs to its own application. await advances the main looper and
 * polls until a value is neither null nor false. Tests that edit the server's JSON data restore it
 * in a finally block.
 */
package app.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import app.auth.HttpRequestParams;
import app.browser.LoginFragment;
import app.browser.SplashDialogFragment;
import app.content.ContentInitializer;
import app.content.ContentRequest;
import app.content.ContentScope;
import app.content.viewmodel.MenuItemModel;
import app.content.viewmodel.NavigationMenuLinkViewModel;
import app.content.viewmodel.NavigationMenuViewModel;
import app.dependencies.EntryPointDependenciesImpl;
import app.module.ModuleCompletionFunction;
import app.renvitro.RenviTro;
import app.browser.KgoFragment;
import app.web.PageBridgeTest;
import app.urls.AppLinks;
import edu.kean.keanmobile.R;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.JobKt;
import stubs.server.SiteServer;
import style.ThemeColors;
import toolbar.ToolbarViewModel;
import welbemex.kurogo.activity.ModuleActivity;
import welbemex.kurogo.application.KurogoApplication;
import welbemex.kurogo.content.KurogoContentActivity;
import welbemex.kurogo.http.KurogoHttp;
import welbemex.kurogo.http.LegacyHttpResponseHeaders;
import welbemex.kurogo.kgobridge.PageStateChangeHandler;

/** Site data on both shells: state hashes, navigation menu and search, user menu, theme. */
@RunWith(RobolectricTestRunner.class)
public class SiteDataTest {
    /**
     * Its request log spans all tests, so each test counts requests just before its action and
     * waits for the count to rise.
     */
    static SiteServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SiteServer.start(Integer.getInteger("site.port"));
        // Starts the first test without a graph left from another test class.
        AppLinks.cachedInstance = null;
    }

    /** Each test's application builds its own dependency graph, whose flows wait on that test's looper. */
    @After
    public void dropGraph() {
        AppLinks.cachedInstance = null;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper, its clock included, until the value is there (or ten seconds pass). */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        // 100 rounds of 100 ms looper time plus 100 ms sleep give about ten seconds. Boolean.FALSE
        // counts as not ready, so boolean conditions work. For example, await(() ->
        // requests("/news/") > before) keeps polling while false and returns TRUE once the count
        // rises. On timeout it returns null, so assertNotNull fails.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(100);
        }
        return null;
    }

    static long requests(String prefix) {
        // Prefixes match the recorded path with its query string, as "/search/?filter=news" below
        // shows.
        return server.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    /** The launcher on its older shell (ModuleActivity with drawer), as LaunchTest starts it. */
    static ModuleActivity legacyLaunch() throws InterruptedException {
        // Only created, so the lifecycle scope exists but has not yet run start or resume.
        ActivityController<ModuleActivity> controller = Robolectric.buildActivity(ModuleActivity.class).create();
        ModuleActivity activity = controller.get();
        // Cancels the job of the activity's lifecycle scope before start, so coroutines launched
        // on that scope do not run on.
        JobKt.cancel(LifecycleOwnerKt.getLifecycleScope(activity).getCoroutineContext(), null);
        controller.start().resume().visible();
        // The splash dialog is found by its tag; its completion function is then invoked here
        // instead of by the launch.
        SplashDialogFragment dialog = (SplashDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SplashDialogFragment");
        new ModuleCompletionFunction(activity, dialog, activity.sessionHelper.getVersionCheckHelper()).invoke(false);
        return activity;
    }

    /** The row of a menu list whose title is the given one, made by the list's adapter. */
    static View row(ListView list, String title) {
        // A null adapter skips the loop and returns null, which await treats as not ready yet.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Rows are built fresh with no recycled view, so they are not the rows on screen; the
            // tests click these built rows directly.
            View row = adapter.getView(i, null, list);
            TextView text = row.findViewById(R.id.navmenuItemTitle);
            // contentEquals compares the title with the row's CharSequence without converting it
            // to a String first.
            if (text != null && title.contentEquals(text.getText())) return row;
        }
        return null;
    }

    /**
     * Unlike row, this expects the list to have an adapter; rows without a title view are skipped.
     */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = list.getAdapter().getView(i, null, list).findViewById(R.id.navmenuItemTitle);
            if (text != null) titles.add(text.getText().toString());
        }
        return titles;
    }

    static void collect(View view, List<TextView> texts) {
        if (view instanceof TextView) texts.add((TextView) view);
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), texts);
    }

    /** The first view of the type under root that passes the test, or null. */
    static <V extends View> V first(View root, Class<V> type, Predicate<V> test) {
        // The root is tested before its children, so the first match in pre-order wins; isInstance
        // guards the cast.
        if (type.isInstance(root) && test.test(type.cast(root))) return type.cast(root);
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            V found = first(((android.view.ViewGroup) root).getChildAt(i), type, test);
            if (found != null) return found;
        }
        return null;
    }

    static EntryPointDependenciesImpl graph() {
        // Builds a new graph if the cache was cleared, so after dropGraph each test gets its own.
        return (EntryPointDependenciesImpl) AppLinks.INSTANCE.getOrCreateCache(KurogoApplication.instance);
    }

    static NavigationMenuLinkViewModel link(NavigationMenuViewModel menu, String label) {
        // The list is null until the menu first emits; null is returned for that case and for no
        // match.
        if (menu.menuItems.getValue() == null) return null;
        // Only link items are matched, by exact label; search and footer items are skipped.
        for (Object item : menu.menuItems.getValue())
            if (item instanceof NavigationMenuLinkViewModel && ((NavigationMenuLinkViewModel) item).label.equals(label))
                return (NavigationMenuLinkViewModel) item;
        return null;
    }

    // ---- older shell ----

    @Test
    public void drawerListsTheNavigationMenuAndATapOpensItsLink() throws Exception {
        ModuleActivity activity = legacyLaunch();
        // A fresh row is built, but its click still reaches the drawer's link handling.
        View news = await(() -> row(activity.leftDrawerList, "News"));
        // a menu kept from an earlier test's launch may list before the launch shows its page
        assertNotNull(await(() -> activity.getCurrentFragment()));
        // The footer text comes from the server's navigation menu data.
        assertEquals("Full site", ((TextView) activity.footerView).getText().toString());
        // Counted just before the click, so only a news request caused by the click raises it.
        long before = requests("/news/");
        news.performClick();
        assertNotNull(await(() -> requests("/news/") > before));
    }

    @Test
    public void offlineDrawerTapOnAnUncachedItemOnlyShowsAToast() throws Exception {
        ModuleActivity activity = legacyLaunch();
        View account = await(() -> row(activity.leftDrawerList, "My account"));
        // With no active network the app sees the device as offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        long before = requests("/account/");
        account.performClick();
        // Gives the tap's handling two seconds of looper time to show its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(activity.getString(R.string.error_connection_not_established_detail), ShadowToast.getTextOfLatestToast());
        // An unchanged count shows the tap sent no request for the item.
        assertEquals(before, requests("/account/"));
    }

    @Test
    public void drawerSearchOpensTheSiteSearch() throws Exception {
        ModuleActivity activity = legacyLaunch();
        // The search view exists only once the activity's menu has been built.
        assertNotNull(await(() -> activity.searchView));
        // submit=true submits the query, which should open the site search with the query as its
        // filter.
        activity.searchView.setQuery("news", true);
        assertNotNull(await(() -> requests("/search/?filter=news") > 0));
    }

    @Test
    public void userMenuShowsItsItemsAndALinkActs() throws Exception {
        ModuleActivity activity = legacyLaunch();
        // The popup is created during the launch; its value stays null until then.
        assertNotNull(await(() -> activity.userMenuPopup));
        // Selecting the profile item shows the user menu popup.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_profile)));
        ListView list = activity.userMenuPopup.getListView();
        // Titles are read in adapter order, so this also fixes the order of the three items.
        assertEquals(List.of("Sign in", "Change site", "Settings"), titles(list));
        // The menu item reads the menu's title (it has no label); drawer links name their icons, which are no site paths.
        activity.invalidateOptionsMenu();
        assertNotNull(await(() -> "Guest".contentEquals(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_profile).getTitle())));
        // Requests for /home with a query or for bare /home must be zero; the launch's page
        // requests use /home/ with a trailing slash and are not counted.
        assertEquals(0, requests("/home?") + server.requests().stream().filter("/home"::equals).count());
        long before = requests("/login/");
        // The row is built from the popup's adapter, like the drawer rows above.
        row(list, "Sign in").performClick();
        // the login link opens the login screen, which loads the site's sign-in page
        assertNotNull(await(() -> activity.getCurrentFragment() instanceof LoginFragment ? true : null));
        assertNotNull(await(() -> requests("/login/") > before));
    }

    @Test
    public void siteThemeColoursReachTheToolbarAndDrawer() throws Exception {
        ModuleActivity activity = legacyLaunch();
        assertNotNull(await(() -> activity.leftDrawerList.getAdapter()));
        // The toolbar's title colour is read from its private field by reflection.
        Field title = Toolbar.class.getDeclaredField("mTitleTextColor");
        title.setAccessible(true);
        // The title colour must equal the site theme's title colour, opaque white.
        assertEquals(0xffffffff, ((ColorStateList) title.get(activity.toolbar)).getDefaultColor());
        TextView news = row(activity.leftDrawerList, "News").findViewById(R.id.navmenuItemTitle);
        // Drawer link titles take the theme's link colour from the server data.
        assertEquals(0xff003366, news.getCurrentTextColor());
    }

    /** With the menus stored and no theme, the site config reply comes after hello's post-execute, which found no theme. */
    @Test
    public void siteConfigAfterHelloFillsTheDrawerAndColoursTheToolbar() throws Exception {
        // The first launch stores the menus; it is then finished so the second launch starts on
        // its own.
        ModuleActivity first = legacyLaunch();
        assertNotNull(await(() -> row(first.leftDrawerList, "News")));
        first.finish();
        // The theme is cleared from memory and from both stored keys, so the second launch starts
        // with menus but no theme.
        KurogoSite.siteTheme = null;
        KurogoSite.removePersistent("SiteTheme");
        KurogoSite.removePersistent("LegacySiteTheme");
        ModuleActivity activity = legacyLaunch();
        // only the site config reply sets the theme again
        assertNotNull(await(() -> KurogoSite.siteTheme));
        // The drawer fills from the stored menus once the config reply arrives.
        assertNotNull(await(() -> row(activity.leftDrawerList, "News")));
        Field title = Toolbar.class.getDeclaredField("mTitleTextColor");
        title.setAccessible(true);
        assertEquals(0xffffffff, ((ColorStateList) title.get(activity.toolbar)).getDefaultColor());
    }

    /** The site config's navbar image (stored by the first launch) is fetched on the next one, over the site's toolbar colour. */
    @Test
    public void secondLaunchFetchesTheNavbarImageOverTheSiteColour() throws Exception {
        ModuleActivity first = legacyLaunch();
        // Waits until the first launch has stored the navbar image from the site config.
        assertNotNull(await(() -> KurogoSite.getNavbarImage()));
        first.finish();
        ModuleActivity activity = legacyLaunch();
        // The second launch requests the stored image from the server.
        assertNotNull(await(() -> requests("/images/navbar.png") > 0));
        // The background becomes a layer drawable whose bottom layer, index 0, is a shape filled
        // with the toolbar colour, and the image is drawn over it.
        assertNotNull(await(() -> activity.toolbar.getBackground() instanceof LayerDrawable
                && ((ShapeDrawable) ((LayerDrawable) activity.toolbar.getBackground()).getDrawable(0)).getPaint().getColor() == 0xff003366));
    }

    /** A page's state change that reports only the state hash fetches no menu: unreported menu states are unchanged. */
    @Test
    public void pageStateChangeWithoutMenuStatesFetchesNoMenu() throws Exception {
        ModuleActivity activity = legacyLaunch();
        assertNotNull(await(() -> row(activity.leftDrawerList, "News")));
        // Two seconds of looper time let the launch's own requests finish before the menu count is
        // taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Waits for the page fragment whose tag is the home URL, so the bridge request goes to the
        // home page.
        KgoFragment page = await(() -> activity.getCurrentFragment() instanceof KgoFragment
                && (server.baseUrl() + "home/").equals(activity.getCurrentFragment().getTag()) ? (KgoFragment) activity.getCurrentFragment() : null);
        long before = requests("/kurogo/menus.json");
        // The bridge URL goes through the page's web client as the page would send it; it reports
        // the current state hash and no menu state.
        page.webViewClient.shouldInterceptRequest(page.webView,
                PageBridgeTest.request("GET", "kgobridge://page/statechange?statehash=" + KurogoSite.getStateHash()));
        // a menu request would have been answered within three seconds
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // An unchanged count after three seconds shows that no menu fetch was started.
        assertEquals(before, requests("/kurogo/menus.json"));
    }

    @Test
    public void changedMenuHashInPageHeadersFetchesTheMenuAgain() throws Exception {
        ModuleActivity activity = legacyLaunch();
        assertNotNull(await(() -> row(activity.leftDrawerList, "News")));
        // Follows the server data to the first navigation section's link list, then appends an
        // Events link the drawer does not list yet.
        ArrayNode links = (ArrayNode) server.data.path("menus").path("navigation").path("sections").get(0).path("links");
        links.addObject().put("id", "events").put("title", "Events").put("url", "events/");
        try {
            // A value built from nanoTime cannot equal the stored menu hash, so the header reads
            // as a changed menu.
            LegacyHttpResponseHeaders.handleLegacyHttpResponseHeaders(
                    Map.of("X-Kurogo-Page-NavigationMenuAPIHash", List.of("changed-" + System.nanoTime())));
            // Events listed in the drawer shows the menu was fetched again from the changed data.
            assertNotNull(await(() -> row(activity.leftDrawerList, "Events")));
        } finally {
            // Removes the appended link in finally, so later tests see the original menu.
            links.remove(links.size() - 1);
        }
    }

    // ---- newer shell ----

    /** The launcher's graph with the drawer's view model observed, once it lists the menus. */
    static NavigationMenuViewModel newerShellMenu() throws InterruptedException {
        // setup runs the full lifecycle with coroutines running, which leads to the newer shell.
        Robolectric.buildActivity(ModuleActivity.class).setup();
        NavigationMenuViewModel menu = graph().getTabBarController();
        // An observer that ignores its items keeps the LiveData active, so the menu keeps updating
        // without a screen.
        menu.menuItems.observeForever(items -> { });
        assertNotNull(await(() -> link(menu, "News")));
        return menu;
    }

    @Test
    public void navigationMenuViewModelHasSectionsSearchAndFooterFromTheMenus() throws Exception {
        NavigationMenuViewModel menu = newerShellMenu();
        List<?> items = menu.menuItems.getValue();
        // Item types are checked by simple class name; the search item comes first and the footer
        // item last.
        assertEquals("SearchState", items.get(0).getClass().getSimpleName());
        assertEquals("ThemedFooterItem", items.get(items.size() - 1).getClass().getSimpleName());
        // The link's URL is resolved against the server's base URL.
        assertEquals(server.baseUrl() + "news/", link(menu, "News").getUrl().getUrl());
    }

    @Test
    public void changedMenuHashInNewerPageHeadersFetchesTheMenusAgain() throws Exception {
        newerShellMenu();
        // Waits for the site config, so the header handler runs after the first config has loaded.
        assertNotNull(await(() -> graph().getAppState().getSiteConfig().getValue()));
        // Newer-shell requests carry a query beginning _renvitro, so this prefix counts only
        // theirs.
        long before = requests("/kurogo/menus.json?_renvitro");
        // Calls the response headers handler that the HTTP client uses, with a menu hash no
        // earlier reply had.
        KurogoHttp.getCallbacks().getResponseHeadersHandler().invoke(
                Map.of("X-Kurogo-Page-NavigationMenuAPIHash", List.of("changed-" + System.nanoTime())));
        assertNotNull(await(() -> requests("/kurogo/menus.json?_renvitro") > before));
    }

    @Test
    public void pageStateChangeWithNewHashesFetchesMenusAndSiteConfigAgain() throws Exception {
        newerShellMenu();
        long menus = requests("/kurogo/menus.json?_renvitro"), config = requests("/kurogo/siteconfig.json?_renvitro");
        // Both states carry nanoTime values, so each differs from any state stored before.
        String change = "kgobridge://page/statechange?navigationMenuAPIState=n" + System.nanoTime() + "&siteConfigAPIState=s" + System.nanoTime();
        // The request is assembled by hand from the change URL: a GET with the app's URLs and id,
        // in the idle scope, with both trailing arguments null.
        new PageStateChangeHandler(GlobalScope.INSTANCE, graph().getPageStateChangeKgoBridgeRenviTro()).handle(
                new ContentRequest(new RenviTro(change, AppLinks.appUrl, AppLinks.baseUrl, AppLinks.applicationId),
                        new HttpRequestParams(change, "GET", null, false), ContentScope.Idle.INSTANCE, null, null));
        // Both counts must rise: a new menu state fetches menus, and a new site config state
        // fetches the config.
        assertNotNull(await(() -> requests("/kurogo/menus.json?_renvitro") > menus && requests("/kurogo/siteconfig.json?_renvitro") > config));
    }

    /** The toolbar of the newer shell, once its content collectors run as KurogoContentActivity starts them. */
    static ToolbarViewModel toolbar() throws InterruptedException {
        ContentInitializer content = graph().getContentPipelineManager();
        // compareAndSet lets startCollecting run at most once per graph, even if the content
        // screen already started it.
        if (content.getStarted().compareAndSet(false, true)) content.startCollecting();
        // Returns the toolbar state once the collectors have set it.
        return await(() -> graph().getScreenRegistry().toolbarState.getValue());
    }

    @Test
    public void newerShellDrawerOpensFromTheToolbarButtonAndItsFooterOpensItsLink() throws Exception {
        // Points the footer link at the inbox page so the footer tap makes a request no launch
        // makes; finally restores home/.
        ObjectNode footer = (ObjectNode) server.data.path("menus").path("navigation").path("footer");
        footer.put("siteTextURL", "kurogo_messaging/inbox/");
        try {
            ModuleActivity launcher = Robolectric.buildActivity(ModuleActivity.class).setup().get();
            Intent next = await(() -> shadowOf(launcher).getNextStartedActivity());
            KurogoContentActivity content = Robolectric.buildActivity(KurogoContentActivity.class, next).setup().get();
            // the tab bar is drawn in the theme's navigation-menu colours: links, and the selected link for the checked tab
            BottomNavigationView tabs = content.findViewById(R.id.bottom_navigation);
            // Waits for the tab bar's item text default colour to become the theme's link colour.
            assertNotNull(await(() -> tabs.getItemTextColor().getDefaultColor() == 0xff003366));
            // The checked state gives the selected-link colour; 0 is returned only when no colour
            // matches.
            assertEquals(0xff0055aa, tabs.getItemTextColor().getColorForState(new int[]{android.R.attr.state_checked}, 0));
            View screen = content.getWindow().getDecorView();
            // The toolbar with a navigation icon is the one carrying the drawer button.
            Toolbar bar = await(() -> first(screen, Toolbar.class, t -> t.getNavigationIcon() != null));
            DrawerLayout drawer = first(screen, DrawerLayout.class, d -> true);
            // The drawer button is the toolbar's ImageButton drawing the navigation icon; clicking
            // it starts opening the drawer.
            first(bar, ImageButton.class, b -> b.getDrawable() == bar.getNavigationIcon()).performClick();
            // the drawer slides open as frames are drawn
            assertNotNull(await(() -> {
                // computeScroll steps the drawer's slide, which the looper alone does not advance
                // here.
                drawer.computeScroll();
                return drawer.isDrawerOpen(GravityCompat.START);
            }));
            // the footer is the menu list's last row
            TextView site = await(() -> {
                RecyclerView list = first(drawer, RecyclerView.class, r -> r.getAdapter() != null);
                // Scrolls to the last position so the footer row is laid out; before that it may
                // not exist among the list's child views.
                if (list != null) list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return list == null ? null : first(list, TextView.class, t -> "Full site".contentEquals(t.getText()));
            });
            // Counted just before the footer click, so only its request raises the count.
            long before = requests("/kurogo_messaging/inbox/");
            site.performClick();
            assertNotNull(await(() -> requests("/kurogo_messaging/inbox/") > before));
        } finally {
            footer.put("siteTextURL", "home/");
        }
    }

    @Test
    public void siteThemeColoursReachTheNewerToolbar() throws Exception {
        newerShellMenu();
        ToolbarViewModel bar = toolbar();
        // The theme colours are set after the toolbar state, so they are awaited separately.
        ThemeColors colors = await(() -> bar.themeColors.getValue());
        // Background and title colours must match the site theme in the server data.
        assertEquals(0xff003366, colors.backgroundColor);
        assertEquals(0xffffffff, colors.titleColor);
    }

    @Test
    public void userMenuPopupShowsItsSectionsAndSignInLeadsToItsUrl() throws Exception {
        // Only the launcher is built; toolbar() starts the content collectors that a content
        // screen would start.
        ModuleActivity launcher = Robolectric.buildActivity(ModuleActivity.class).setup().get();
        ToolbarViewModel bar = toolbar();
        assertNotNull(await(() -> graph().getAppState().getSiteConfig().getValue()));
        // Expects the item list to be non-null and waits until it is non-empty.
        List<MenuItemModel> items = await(() -> bar.menuItems.getValue().isEmpty() ? null : bar.menuItems.getValue());
        // With nobody signed in, the first item is titled Guest; its action opens the user menu
        // popup.
        assertEquals("Guest", items.get(0).title);
        items.get(0).action.invoke();
        // The popup is read from the application's shadow, since it is not attached to an activity
        // here.
        PopupWindow popup = await(() -> shadowOf(KurogoApplication.instance).getLatestPopupWindow());
        List<TextView> texts = new ArrayList<>();
        collect(popup.getContentView(), texts);
        List<String> shown = new ArrayList<>();
        // shown keeps the order of texts, so an index in one finds the same view in the other.
        for (TextView t : texts) shown.add(t.getText().toString());
        assertTrue(shown.containsAll(List.of("Account", "Sign in", "Change site", "Settings")));
        // drawn in the site theme's menu text colour
        assertEquals(0xff222222, texts.get(shown.indexOf("Sign in")).getCurrentTextColor());
        // The text view itself may have no click listener, so the loop climbs parents until it
        // reaches the view that handles the tap.
        View signIn = texts.get(shown.indexOf("Sign in"));
        while (!signIn.hasOnClickListeners()) signIn = (View) signIn.getParent();
        signIn.performClick();
        Intent next = await(() -> {
            // Skips started intents without a url extra; the sign-in intent carries the URL to
            // open.
            for (Intent i; (i = shadowOf(launcher).getNextStartedActivity()) != null; ) if (i.hasExtra("url")) return i;
            return null;
        });
        // startsWith accepts any query the sign-in URL carries after login/.
        assertTrue(next.getStringExtra("url").startsWith(server.baseUrl() + "login/"));
    }
}
