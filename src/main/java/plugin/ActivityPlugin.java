/*
 * Wraps an app activity class as a named plugin that a bridge lookup can start, passing the params
 * bundle of the last matching URL as its extras.
 */
package plugin;

import android.app.Activity;
import android.os.Bundle;

import app.plugin.PluginFound;

/** A plugin implemented by an activity of the app. */
public class ActivityPlugin extends RegisteredPlugin implements PluginFound {
    public final Class<? extends Activity> pluginClass;

    public ActivityPlugin(String name, String version, Class<? extends Activity> pluginClass) {
        super(name, version);
        this.pluginClass = pluginClass;
    }

    @Override
    public Class<?> getActivityClass() {
        return pluginClass;
    }

    @Override
    public Bundle getExtras() {
        // Null until some code sets params, in which case BridgeAction adds no extras.
        return params;
    }
}
