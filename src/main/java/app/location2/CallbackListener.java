/*
 * Listener holder for a GmsClient with ListenerCallback listeners. The key builder goes to the
 * superclass, and the ContentScopeState is kept in callbackHolder.
 */
package app.location2;

import i3.BaseListenerHolder;
import i3.ListenerKey;

import u3.GmsClient;

public final class CallbackListener extends BaseListenerHolder<GmsClient, ListenerCallback> {
    public final ContentScopeState callbackHolder;

    public CallbackListener(ContentScopeState contentScopeState, ListenerKey.ListenerKeyBuilder listenerKeyBuilder) {
        super(listenerKeyBuilder);
        this.callbackHolder = contentScopeState;
    }
}
