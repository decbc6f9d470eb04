package welbemex.kurogo.linkhandlers

import android.app.Activity
import app.module.ActivityLifecycleMonitor

/** The current activity, waited for when there is none yet. */
class LinkActivityProvider(private val activityLifecycleMonitor: ActivityLifecycleMonitor) : suspend () -> Activity? {
    override suspend fun invoke(): Activity? = activityLifecycleMonitor.getActivity()
}
