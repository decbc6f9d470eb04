/*
 * Stores the in-process plugin service into its ServicePlugin entry when the binding connects, and
 * clears it when the binding drops.
 */
package plugin;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import plugin.result.PluginService;

/** Keeps the bound plugin service in its entry while the service is connected. */
public class ServicePluginConnection implements ServiceConnection {
    private final ServicePlugin plugin;

    public ServicePluginConnection(ServicePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A binder of any other type is ignored, which leaves plugin.service unchanged.
        if (binder instanceof PluginService.LocalBinder) {
            plugin.service = ((PluginService.LocalBinder) binder).getService();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        plugin.service = null;
    }
}
