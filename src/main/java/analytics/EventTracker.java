package analytics;

import logging.Logger;

/**
 * Records usage events while analytics is enabled, into the app log.
 */
public final class EventTracker {

    public void track(AnalyticsEvent event, boolean enabled) {
        if (enabled) {
            Logger.info("analytics event " + event);
        }
    }
}
