package communicate;

import android.content.SharedPreferences;

/** Holds the messaging registration state of the site and the prefs it is stored in. */
public class CommunicateManager {
    public final SharedPreferences preferences;
    public volatile int status;

    public CommunicateManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
