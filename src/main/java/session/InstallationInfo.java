/*
 * Wraps the installation prefs in a Store, which SessionStore reads its ids from; setSessionId
 * writes the id under the key those reads use.
 */
package session;

import android.content.SharedPreferences;

/** The installation and session ids, kept in the installation store. */
public class InstallationInfo {
    public final Store store;

    public InstallationInfo(SharedPreferences prefs) {
        this.store = new Store(prefs);
    }

    public void setSessionId(String sessionId) {
        // apply writes to disk asynchronously, but later reads through the same prefs see the new
        // value at once.
        store.getPrefs().edit().putString("session_id", sessionId).apply();
    }

    public static final class Store {
        private final SharedPreferences prefs;

        public Store(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public SharedPreferences getPrefs() {
            return prefs;
        }
    }
}
