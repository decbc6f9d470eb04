/*
 * A bound service that hands every client the same shared Binder and does no work of its own.
 */
package welbemex.kurogo.login;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KeepAliveService extends Service {
    public static final Binder binder = new Binder();

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

}
