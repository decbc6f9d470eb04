// Stand-in for Google Play services' status callback binder (IStatusCallback) of the location service.
package u3;

import android.os.RemoteException;

/** Receives the status the location service answers a call with. */
public abstract class ResultCallback {
    public abstract void onStatusResult(StatusResponse statusResponse) throws RemoteException;
}
