/*
 * Forwards to ActivityLifecycleMonitor.getActivity from a suspend invoke and returns the result
 * untyped as Any?.
 */
package app.dependencies

import app.module.ActivityLifecycleMonitor

class ActivityRefAdapterC(private val receiver: ActivityLifecycleMonitor) {
    suspend fun invoke(): Any? = receiver.getActivity()
}
