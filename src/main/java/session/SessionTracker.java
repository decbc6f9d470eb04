package session;

import androidx.databinding.Observable;

import java.util.UUID;

import app.module.ActivityLifecycleMonitor;

/** Starts a new session id when the app comes back to the foreground after 30 minutes away. */
public class SessionTracker extends Observable.OnPropertyChangedCallback {
    private static final long SESSION_TIMEOUT_MS = 30 * 60 * 1000L;

    private final ActivityLifecycleMonitor monitor;
    private final InstallationInfo installationInfo;
    private long backgroundSince = -1L;

    public SessionTracker(ActivityLifecycleMonitor monitor, InstallationInfo installationInfo) {
        this.monitor = monitor;
        this.installationInfo = installationInfo;
        monitor.addOnPropertyChangedCallback(this);
    }

    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
        if (monitor.isActivityInForeground()) {
            if (backgroundSince >= 0 && System.currentTimeMillis() - backgroundSince > SESSION_TIMEOUT_MS) {
                installationInfo.setSessionId(UUID.randomUUID().toString());
            }
            backgroundSince = -1L;
        } else if (backgroundSince < 0) {
            backgroundSince = System.currentTimeMillis();
        }
    }
}
