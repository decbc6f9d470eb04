package core;

import app.config.PluginRegistry;
import plugin.ActivityPlugin;
import plugin.Plugin;
import routes.ActivityRoute;
import routes.Route;
import urls.NavigationUrl;
import urls.PluginUrl;

/** Finds where a URL leads inside the app: the activity of the plugin it names. */
public final class RouteResolver {
    private RouteResolver() {
    }

    /** The route to the URL's activity plugin, with the URL's query as extras; null for other URLs. */
    public static Route resolve(NavigationUrl url) {
        Plugin plugin = PluginRegistry.getPluginForUrl(new PluginUrl(url.getUrl()));
        if (!(plugin instanceof ActivityPlugin)) {
            return null;
        }
        ActivityPlugin activityPlugin = (ActivityPlugin) plugin;
        return new ActivityRoute(activityPlugin.pluginClass, activityPlugin.params, activityPlugin.name);
    }
}
