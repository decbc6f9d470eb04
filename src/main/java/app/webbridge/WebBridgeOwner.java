package app.webbridge;

import bridge.Callback;

/**
 * Something a page's JavaScript bridge can be attached to.
 */
public interface WebBridgeOwner {
    void attachBridge(Callback bridge);
}
