package session;

import app.module.ActivityLifecycleMonitor;

/**
 * The analytics session of this run of the app: the lifecycle monitor it follows and the
 * installation store that keeps its id (KurogoApplication makes the id at start).
 */
public class SessionTracker {
    public final ActivityLifecycleMonitor monitor;
    public final InstallationInfo installationInfo;

    public SessionTracker(ActivityLifecycleMonitor monitor, InstallationInfo installationInfo) {
        this.monitor = monitor;
        this.installationInfo = installationInfo;
    }
}
