package session;

import android.content.Context;
import android.content.SharedPreferences;

import welbemex.kurogo.application.KurogoApplication;

/**
 * Snapshot of the analytics session: the installation and session ids the application keeps in
 * its installation store, with the location settings current when it was taken.
 */
public final class SessionStore implements SessionLogger {

    public static final Companion Companion = new Companion();
    public static final Companion instance = Companion;

    public final String installationId;
    public final String sessionId;
    public final Object locationSettings;

    public SessionStore(String installationId, String sessionId, Object locationSettings) {
        this.installationId = installationId;
        this.sessionId = sessionId;
        this.locationSettings = locationSettings;
    }

    /** Records a sign-in outcome in the app log while usage events may be recorded. */
    @Override
    public void log(logging.Notification notification, boolean enabled) {
        if (enabled) {
            logging.Logger.info("analytics event " + notification);
        }
    }

    public static SessionStore create(Context context, Object locationSettings) {
        return Companion.from((KurogoApplication) context.getApplicationContext(), locationSettings);
    }

    public static final class Companion {
        private Companion() {
        }

        public SessionStore from(KurogoApplication app, Object locationSettings) {
            return read(app.installationInfo, locationSettings);
        }

        public SessionStore obtain(KurogoApplication app, InstallationInfo installationInfo) {
            return read(installationInfo, null);
        }

        private SessionStore read(InstallationInfo installationInfo, Object locationSettings) {
            SharedPreferences prefs = installationInfo.store.getPrefs();
            return new SessionStore(prefs.getString("installation_id", null),
                    prefs.getString("session_id", null), locationSettings);
        }
    }
}
