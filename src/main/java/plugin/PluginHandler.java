package plugin;

import plugin.result.PluginEntry;

/** A plugin entry handled by a service of the app. */
public abstract class PluginHandler extends PluginEntry {
}
