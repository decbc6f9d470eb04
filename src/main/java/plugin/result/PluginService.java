package plugin.result;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/** Base of plugin services; bound in process, told when the app comes to the foreground. */
public abstract class PluginService extends Service {
    private final IBinder binder = new LocalBinder();

    public abstract void onAppLaunched();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public final class LocalBinder extends Binder {
        public PluginService getService() {
            return PluginService.this;
        }
    }
}
