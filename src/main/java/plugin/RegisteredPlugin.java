package plugin;

import android.os.Bundle;

/** A plugin that URLs can open by name; params holds the query of the last matching URL. */
public abstract class RegisteredPlugin extends Plugin {
    public Bundle params;

    protected RegisteredPlugin(String name, String version) {
        super(name, version);
    }
}
