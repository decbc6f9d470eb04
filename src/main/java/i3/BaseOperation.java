package i3;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import h3.ApiDefinition;

/** An operation on the listener with the given key, run against a client; it completes the task source. */
public abstract class BaseOperation {
    public final ListenerKey<?> listenerKey;

    public BaseOperation(ListenerKey<?> listenerKey) {
        this.listenerKey = listenerKey;
    }

    public abstract void execute(ApiDefinition.ApiRequest request, TaskCompletionSource resultTaskSource) throws RemoteException;
}
