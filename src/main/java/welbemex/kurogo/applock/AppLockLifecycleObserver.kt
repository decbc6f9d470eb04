package welbemex.kurogo.applock

import androidx.databinding.Observable
import app.module.ActivityLifecycleMonitor

/** Tells the app lock when the app goes to the background and comes back. */
class AppLockLifecycleObserver(
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val appLock: AppLock
) : Observable.OnPropertyChangedCallback() {

    init {
        activityLifecycleMonitor.addOnPropertyChangedCallback(this)
    }

    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        // BR id 1 is the monitor's isActivityInForeground.
        if (propertyId != 1) return
        val now = System.currentTimeMillis()
        if (activityLifecycleMonitor.isActivityInForeground) appLock.onForeground(now) else appLock.onBackground(now)
    }
}
