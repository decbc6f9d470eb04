package app.dependencies

import app.module.ActivityLifecycleMonitor

/**
 * Suspending lookup typed Any?, so callers must cast and handle null.
 */
class ActivityRefAdapterA(private val receiver: ActivityLifecycleMonitor) {
    suspend fun invoke(): Any? = receiver.getActivity()
}
