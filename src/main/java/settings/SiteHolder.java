package settings;

import android.content.SharedPreferences;

import app.config.ConfigAction;

/** The site settings in the global prefs, with the site registration run once, on first use. */
public final class SiteHolder {
    public final SharedPreferences prefs;
    private ConfigAction registration;
    private Object registered;

    public SiteHolder(SharedPreferences prefs, ConfigAction registration) {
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
