/*
 * Reads installation_id and session_id from the installation prefs into an immutable snapshot. As
 * a SessionLogger, it turns login notifications into Login or Logout analytics events for the
 * shared event tracker. create and Companion.from take the InstallationInfo held by the
 * KurogoApplication. obtain uses one passed in and leaves the location settings null.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import analytics.AnalyticsEvent;
import resources.ResourceAttrs;
import welbemex.kurogo.application.KurogoApplication;

/**
 * Snapshot of the analytics session: the installation and session ids the application keeps in
 * its installation store, with the location settings current when it was taken.
 */
public final class SessionStore implements SessionLogger {

    public static final Companion Companion = new Companion();
    /**
     * instance and Companion refer to one and the same object.
     */
    public static final Companion instance = Companion;

    public final String installationId;
    public final String sessionId;
    public final Object locationSettings;

    public SessionStore(String installationId, String sessionId, Object locationSettings) {
        this.installationId = installationId;
        this.sessionId = sessionId;
        this.locationSettings = locationSettings;
    }

    /** Hands a sign-in (success) or sign-out (failure) outcome to the app's event tracker. */
    @Override
    public void log(logging.Notification notification, boolean enabled) {
        // The notification's session must be a SessionStore or null, or the cast throws; enabled
        // is passed on to track unchanged.
        SessionStore session = (SessionStore) notification.getSession();
        // Any notification that is not a Success, Failure included, becomes a Logout event.
        ResourceAttrs.instance.getEventTracker().track(notification instanceof logging.Notification.Success
                ? new AnalyticsEvent.Login(notification.getAuthority(), notification.getUrlType(), session)
                : new AnalyticsEvent.Logout(notification.getAuthority(), notification.getUrlType(), session), enabled);
    }

    public static SessionStore create(Context context, Object locationSettings) {
        // The context's application context must be the KurogoApplication, or the cast throws.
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
            // Missing keys give null ids. For example, before a session id is stored, sessionId is
            // null, and DialogDismissHolder then adds no session dimension.
            return new SessionStore(prefs.getString("installation_id", null),
                    prefs.getString("session_id", null), locationSettings);
        }
    }
}
