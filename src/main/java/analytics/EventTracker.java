package analytics;

import logging.Logger;

/**
 * Records usage events into the app log. Each is recorded; the flag the callers pass is their
 * settings' location switch (the session is taken with those settings), noted with the event.
 */
public final class EventTracker {

    public void track(AnalyticsEvent event, boolean enabled) {
        Logger.info("analytics event " + event + (enabled ? " with location" : ""));
    }
}
