package g9;

import analytics.AnalyticsSettings;

/** The settings a login or logout request reads whether it may record usage events from. */
public interface LocationHolder extends AnalyticsSettings {
}
