/*
 * Finds registered plugins by name in static maps and attaches request parameters to the plugin it
 * finds. getPluginForEntry takes a plugin URL from a bridge message according to the message type
 * and passes it to getPluginForUrl. getPluginForUrl checks the requested version against the
 * plugin's, and on a match writes the query parameters into the plugin's params field as a Bundle.
 * Because params lives on the shared registered object, each successful lookup replaces what the
 * previous one left there.
 */
package app.config;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import collections.EmptyMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.renvitro.BridgeMessage;
import app.renvitro.BridgeRequest;

import app.zallerex.WebUtils;

import logging.Logger;

import plugin.ActivityPlugin;
import plugin.Plugin;
import plugin.PluginHandler;
import plugin.RegisteredPlugin;

import urls.PluginUrl;

public final class PluginRegistry {

    public static HashMap<String, ActivityPlugin> pluginsByName = new HashMap<>();
    public static HashMap<String, PluginHandler> pendingPlugins = new HashMap<>();
    public static HashSet<PluginHandler> pluginSet = new HashSet<>();

    /**
     * "web" and "external" messages use their URL, decoded first. "native_plugin" messages use
     * their data as the plugin URL. Any other type, or a web message without a URL, yields null.
     */
    public static Plugin getPluginForEntry(BridgeMessage entry) {
        String type = entry.getType();
        Plugin plugin = null;

        if ("web".equals(type) || "external".equals(type)) {

            String url = null;

            if (entry.hasUrl()) {
                url = entry.getUrl();
            }

            if (url != null) {
                PluginUrl pluginUrl = new PluginUrl(Uri.decode(url));
                plugin = getPluginForUrl(pluginUrl);
            }
        } else if ("native_plugin".equals(type)) {
            PluginUrl pluginUrl = new PluginUrl(entry.getData());
            plugin = PluginRegistry.getPluginForUrl(pluginUrl);
        }

        return plugin;
    }

    public static Plugin getPluginWithVersion(String id, String version) {
        Plugin plugin = pluginsByName.get(id);
        Logger.debug("get plugin with version");
        // The plugin is returned only when compareVersions(version, plugin.version) is 0 or more;
        // an unknown id gives null.
        return (plugin != null && WebUtils.compareVersions(version, plugin.version) >= 0) ? plugin : null;
    }

    public static Plugin getPluginForUrl(PluginUrl pluginUrl) {
        RegisteredPlugin plugin = null;
        Logger.debug("get plugin with pluginurl");
        String pluginName = pluginUrl.getPluginName();
        plugin = pluginsByName.get(pluginName);

        if (plugin != null) {
            BridgeRequest urlRequest = (BridgeMessage) pluginUrl.request;

            // A request without _renvitro_version counts as version "1".
            String version = urlRequest.hasParameter("_renvitro_version") ? ((BridgeMessage) pluginUrl.request).getParameter("_renvitro_version") : "1";

            // This uses the same comparison as getPluginWithVersion. A failed check falls through
            // to the "no matching plugin" log and returns null.
            if (WebUtils.compareVersions(version, plugin.version) >= 0) {
                Bundle bundle = new Bundle();
                BridgeRequest urlRequest2 = (BridgeMessage) pluginUrl.request;

                // Params are set only for a non-empty query with at least one parameter; every
                // other match clears them to null.
                // The query tested is the uri's, where a plugin url carries its parameters; the
                // request's getQuery() is its navigation parent, which a plugin url seldom names.
                if (!TextUtils.isEmpty(urlRequest2 != null && urlRequest2.getUri() != null ? urlRequest2.getUri().getQuery() : null)) {
                    BridgeRequest urlRequest3 = (BridgeMessage) pluginUrl.request;
                    Map params = (urlRequest3 != null) ? urlRequest3.getParameters() : null;

                    if (params == null) {
                        params = EmptyMap.INSTANCE;
                    }

                    if (!params.isEmpty()) {
                        BridgeRequest urlRequest4 = (BridgeMessage) pluginUrl.request;
                        Map params2 = (urlRequest4 != null) ? urlRequest4.getParameters() : null;

                        if (params2 == null) {
                            params2 = EmptyMap.INSTANCE;
                        }
                        // Each parameter becomes a string entry in the Bundle under its own key,
                        // with the value getParameter returns for that key.
                        for (String key : (Set<String>) params2.keySet()) {
                            BridgeRequest urlRequest5 = (BridgeMessage) pluginUrl.request;
                            String val = (urlRequest5 != null) ? urlRequest5.getParameter(key) : null;
                            bundle.putString(key, val);
                            Logger.verbose("plugin param going into Bundle: " + key);
                        }

                        // Set bundle
                        plugin.params = bundle;

                        return plugin;
                    }
                }

                // Set bundle to null
                plugin.params = null;

                return plugin;
            }
        }

        // Reached both for an unknown plugin name and for a version check that fails.
        Logger.debug("No matching plugin with name: " + pluginUrl.getPluginName());

        return null;
    }

}
