package welbemex.kurogo.content;

import static org.junit.Assert.assertTrue;
import static welbemex.kurogo.content.ContentShellTest.SITE;
import static welbemex.kurogo.content.ContentShellTest.await;
import static welbemex.kurogo.content.ContentShellTest.shownUrl;
import static welbemex.kurogo.content.ContentShellTest.tabs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fasterxml.jackson.databind.node.ArrayNode;

import app.auth.LaunchUrlMessage;
import app.dependencies.EntryPointDependenciesImpl;
import stubs.server.SiteServer;

/** The content screen's tabs following the hello; in a JVM of its own, as it changes the tabs of the process's graph. */
@RunWith(RobolectricTestRunner.class)
public class ContentTabsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ContentShellTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ContentShellTest.stopServer();
    }

    /** A new hello with other tabs replaces the tabs: the first new tab shows its root, and the other's root is asked for too. */
    @Test
    public void helloWithOtherTabsReplacesTheTabsAndAsksEachRoot() throws Exception {
        KurogoContentActivity activity = ContentShellTest.launch();
        assertTrue(await(() -> tabs(activity).getMenu().size() == 3));
        ArrayNode tabs = (ArrayNode) ContentShellTest.server.data.get("tabs");
        tabs.add(tabs.remove(0)).remove(1);
        int asked = ContentShellTest.server.requests().size();
        String site = SITE.substring(0, SITE.length() - 1);
        ((EntryPointDependenciesImpl) activity.getComponent()).getAppSettings().getUpdates().tryEmit(new LaunchUrlMessage(site, site));
        assertTrue(await(() -> tabs(activity).getMenu().size() == 2));
        assertTrue(await(() -> (SITE + "news/").equals(shownUrl(activity))));
        assertTrue(await(() -> ContentShellTest.server.requests().subList(asked, ContentShellTest.server.requests().size())
                .stream().anyMatch(r -> r.startsWith("/home/"))));
    }
}
