/*
 * A single test checks what the application's onCreate sets up: the dependency graph, a stored
 * installation id, a site base URL built from the site.port property, and the site. It also checks
 * that a registered LifecycleListener receives activity callbacks in order. Finally it checks that
 * a plugin declared in an activity's metadata is registered once onCreate runs again.
 */
package welbemex.kurogo.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;

import app.config.PluginRegistry;
import app.dependencies.EntryPointDependenciesImpl;
import app.site.KurogoSite;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KurogoApplicationTest {
    @Test
    public void onCreateBuildsTheGraphFindsPluginsAndRelaysLifecycleEvents() {
        KurogoApplication app = (KurogoApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.appComponent instanceof EntryPointDependenciesImpl);
        assertNotNull(app.installationInfo.store.getPrefs().getString("installation_id", null));
        assertEquals("http://127.0.0.1:" + System.getProperty("site.port"), KurogoSite.baseUrl);
        assertNotNull(app.site);

        // Only create and start are driven on the test activity, so exactly "created" then
        // "started" are expected, with nothing for resume or later steps.
        List<String> events = new ArrayList<>();
        KurogoApplication.listeners.add(new KurogoApplication.LifecycleListener() {
            @Override public void onCreated() { events.add("created"); }
            @Override public void onStarted() { events.add("started"); }
            @Override public void onResumed() { events.add("resumed"); }
            @Override public void onPaused() { events.add("paused"); }
            @Override public void onStopped() { events.add("stopped"); }
            @Override public void onDestroyed() { events.add("destroyed"); }
            @Override public void onSaveInstanceState() { events.add("saved"); }
        });
        Robolectric.buildActivity(Activity.class).create().start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("created", "started"), events);

        // Plugins are found when the process starts, so the plugin activity is installed and onCreate runs again.
        ActivityInfo plugin = new ActivityInfo();
        // The plugin is declared as an activity of the app's own package, with its name and
        // version in metadata; the registry is keyed by that name, "scanner".
        plugin.packageName = "edu.kean.keanmobile";
        plugin.name = Activity.class.getName();
        plugin.metaData = new Bundle();
        plugin.metaData.putString("com.welbemex.PluginName", "scanner");
        plugin.metaData.putString("com.welbemex.PluginVersion", "2");
        shadowOf(app.getPackageManager()).addOrUpdateActivity(plugin);

        TestKurogoApplication.dropFirebaseApps();
        app.onCreate();
        assertTrue(PluginRegistry.pluginsByName.containsKey("scanner"));
    }
}
