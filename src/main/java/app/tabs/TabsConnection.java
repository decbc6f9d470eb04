/*
 * Turns a platform service connection into a Custom Tabs session. The binder is resolved to a
 * service interface and paired with the component name in a NamedSession, which is handed to the
 * callback of the CustomTabsServiceConnection subclass. If that callback is gone, the session is
 * dropped.
 */
package app.tabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import login.ConnectionCallback;
import login.CustomTabsServiceConnection;

public abstract class TabsConnection implements ServiceConnection
{
    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        final int stubField = a.ICustomTabsService.a_3.j;
        // Use the local service interface if available, otherwise a proxy over the binder.
        final a.ICustomTabsService service;
        // A null binder still produces a session, with a null service.
        if (binder == null) {
            service = null;
        } else {
            // A same-process binder returns its local interface directly. Otherwise the binder is
            // wrapped in a_4.
            final IInterface localInterface = binder.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            service = localInterface != null && localInterface instanceof a.ICustomTabsService
                    ? (a.ICustomTabsService) localInterface
                    : new a.ICustomTabsService.a_3.a_4(binder);
        }
        final NamedSession session = new NamedSession(service, componentName);
        // This only works when the instance is a CustomTabsServiceConnection, because the cast
        // throws otherwise.
        final ConnectionCallback connectionCallback = ((CustomTabsServiceConnection)this).callbackRef.get();
        if (connectionCallback != null) {
            connectionCallback.onConnected(session);
        }
    }
}
