/*
 * Creates one EventTracker when the class loads and exposes it through the shared instance to
 * analytics callers.
 */
package resources;

import analytics.EventTracker;

/** Holds the app's single event tracker. */
public final class ResourceAttrs {
    public static final ResourceAttrs instance = new ResourceAttrs();

    private final EventTracker eventTracker = new EventTracker();

    private ResourceAttrs() {
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }
}
