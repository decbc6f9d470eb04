/*
 * Operation that, when run against a GmsClient, wraps the task completion source in a
 * ContentScopeState.ResultHolder. It then passes that holder, with the stored ClientInfo and
 * listener key, to the client's listener registry.
 */
package app.location2;

import android.os.RemoteException;

import h3.ApiDefinition;

import i3.BaseOperation;
import i3.ListenerKey;

import u3.ClientInfo;
import u3.GmsClient;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class ExecuteOperation extends BaseOperation {
    public final ClientInfo clientInfo;

    public final ListenerKey listenerKey;

    /**
     * Two keys are taken. The first goes to the superclass, and the second is the key handed to
     * the registry update.
     */
    public ExecuteOperation(ListenerKey listenerKey, ClientInfo clientInfo, ListenerKey listenerKey2) {
        super(listenerKey);
        this.clientInfo = clientInfo;
        this.listenerKey = listenerKey2;
    }

    @Override
    public final void execute(ApiDefinition.ApiRequest request, TaskCompletionSource resultTaskSource) throws RemoteException {
        // The request must be a GmsClient, or this cast throws.
        GmsClient client = (GmsClient)request;
        ContentScopeState.ResultHolder resultHolder = new ContentScopeState.ResultHolder(resultTaskSource);
        ClientInfo clientInfo = this.clientInfo;
        ListenerKey listenerKey = this.listenerKey;
        // The registry update runs while the registry's own monitor is held, so it is serialized
        // with other code that locks the same registry.
        synchronized (client.listenerRegistry) {
            client.listenerRegistry.update(clientInfo, listenerKey, resultHolder);
            return;
        }
    }
}
