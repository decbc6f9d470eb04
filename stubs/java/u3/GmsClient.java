// Stand-in for Google Play services' fused location client, which holds the listeners registered on it.
package u3;

import java.util.HashMap;
import java.util.Map;

import app.location2.ContentScopeState;
import h3.ApiDefinition;
import i3.ListenerKey;

public class GmsClient implements ApiDefinition.ApiRequest {
    public final ListenerRegistry listenerRegistry = new ListenerRegistry();

    /** Registrations by listener key; an update replaces the entry and completes the caller's task. */
    public static final class ListenerRegistry {
        public final Map<ListenerKey, ClientInfo> registrations = new HashMap<>();

        public void update(ClientInfo clientInfo, ListenerKey key, ContentScopeState.ResultHolder resultHolder) {
            registrations.put(key, clientInfo);
            resultHolder.completionSource.setResult(Boolean.TRUE);
        }
    }
}
