/*
 * Turns a Boolean into a location action: true stops the site location updates and false starts
 * them. ModuleBaseActivity passes it to the interop check in onResume. A null argument throws when
 * it is unboxed.
 */
package app.module;

import app.functions.Function1;
import app.site.SiteLocationManager;
import kotlin.Unit;

public final class NetworkStateCallback implements Function1 {
    public static final NetworkStateCallback INSTANCE = new NetworkStateCallback();

    @Override // app.functions.Function1
    public final Object invoke(Object obj) {
        Boolean bool = (Boolean) obj;
        if (bool.booleanValue()) {
            SiteLocationManager.getInstance().stopLocationUpdates();
        } else {
            SiteLocationManager.getInstance().startLocationUpdates();
        }
        return Unit.INSTANCE;
    }
}
