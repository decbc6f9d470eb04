package plugin.result;

import android.app.Service;

/** A registered plugin with its bound service, null until connected. */
public abstract class PluginEntry {
    public Service service;
}
