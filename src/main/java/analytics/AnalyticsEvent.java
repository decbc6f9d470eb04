package analytics;

import session.SessionStore;

/**
 * A usage event: its name, the sign-in authority, whether the sign-in page was internal or
 * external, and the analytics session it happened in.
 */
public abstract class AnalyticsEvent {
    public final String name;
    public final String authority;
    public final String urlType;
    public final SessionStore session;

    AnalyticsEvent(String name, String authority, String urlType, SessionStore session) {
        this.name = name;
        this.authority = authority;
        this.urlType = urlType;
        this.session = session;
    }

    @Override
    public String toString() {
        return name + "(authority=" + authority + ", urlType=" + urlType
                + ", session=" + (session != null ? session.sessionId : null) + ")";
    }

    public static final class Login extends AnalyticsEvent {
        public Login(String authority, String urlType, SessionStore session) {
            super("login", authority, urlType, session);
        }
    }

    public static final class Logout extends AnalyticsEvent {
        public Logout(String authority, String urlType, SessionStore session) {
            super("logout", authority, urlType, session);
        }
    }
}
