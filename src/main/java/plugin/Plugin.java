package plugin;

/** A plugin found in the manifest under com.welbemex.PluginName / PluginVersion. */
public abstract class Plugin {
    public final String name;
    public final String version;

    protected Plugin(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
