package login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.tabs.NamedSession;
import app.urls.AppLinks;

/** Binds the preferred browser's custom tabs service while the login tab activity runs. */
public final class CustomTabsConnection implements ConnectionCallback {
    public CustomTabsServiceConnection serviceConnection;
    public NamedSession session;

    /** Does nothing when already connected or when no browser supports custom tabs. */
    public void bind(Activity activity) {
        if (session != null) {
            return;
        }
        String packageName = AppLinks.getPreferredBrowserPackage(activity);
        if (packageName == null) {
            return;
        }
        serviceConnection = new CustomTabsServiceConnection(this);
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        intent.setPackage(packageName);
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    @Override
    public void onConnected(NamedSession session) {
        this.session = session;
    }

    @Override
    public void onDisconnected() {
        session = null;
    }
}
