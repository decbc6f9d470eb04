package a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The Custom Tabs service interface ("android.support.customtabs.ICustomTabsService") a browser
 * binds to; a_3 is its binder stub and a_3.a_4 the proxy over a remote binder.
 */
public interface ICustomTabsService extends IInterface {

    abstract class a_3 extends Binder implements ICustomTabsService {
        /** Code of the first transaction of the service. */
        public static final int j = IBinder.FIRST_CALL_TRANSACTION;

        public static final class a_4 implements ICustomTabsService {
            private final IBinder remote;

            public a_4(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
