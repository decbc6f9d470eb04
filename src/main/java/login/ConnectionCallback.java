package login;

import app.tabs.NamedSession;

/** Told when the custom tabs service connects or goes away. */
public interface ConnectionCallback {
    void onConnected(NamedSession session);

    void onDisconnected();
}
