package settings;

import android.content.SharedPreferences;

import app.config.ConfigAction;
import communicate.CommunicateManager;

/**
 * The site settings in the global prefs, with the site registration run once, on first use; as a
 * CommunicateManager it also holds the messaging registration state.
 */
public final class SiteHolder extends CommunicateManager {
    public final SharedPreferences prefs;
    private ConfigAction registration;
    private Object registered;

    public SiteHolder(SharedPreferences prefs, ConfigAction registration) {
        super(prefs);
        this.prefs = prefs;
        this.registration = registration;
    }

    public synchronized Object getValue() {
        if (registration != null) {
            registered = registration.invoke();
            registration = null;
        }
        return registered;
    }
}
