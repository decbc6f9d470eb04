package plugin;

import android.app.Service;

/** A plugin implemented by a service of the app, bound at startup through connection. */
public class ServicePlugin extends PluginHandler {
    public final String name;
    public final String version;
    public final Class<? extends Service> pluginClass;
    public ServicePluginConnection connection;

    public ServicePlugin(String name, String version, Class<? extends Service> pluginClass) {
        this.name = name;
        this.version = version;
        this.pluginClass = pluginClass;
    }
}
