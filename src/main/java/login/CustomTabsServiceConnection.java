package login;

import android.content.ComponentName;

import java.lang.ref.WeakReference;

import app.tabs.TabsConnection;

/** The connection to the browser's custom tabs service; the callback is held weakly. */
public final class CustomTabsServiceConnection extends TabsConnection {
    public final WeakReference<ConnectionCallback> callbackRef;

    public CustomTabsServiceConnection(ConnectionCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ConnectionCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onDisconnected();
        }
    }
}
