package app.login;

import analytics.AnalyticsSettings;

/**
 * The login state a login return is handled with; it tells whether the login may be tracked.
 */
public interface LoginState extends AnalyticsSettings {
}
