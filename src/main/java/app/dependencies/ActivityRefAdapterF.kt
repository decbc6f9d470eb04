/*
 * Forwards to ActivityLifecycleMonitor.getActivity as Any?; ViewModelFactory gives a new one to
 * each WebBridgeViewModel it creates.
 */
package app.dependencies

import app.module.ActivityLifecycleMonitor

class ActivityRefAdapterF(private val receiver: ActivityLifecycleMonitor) {
    suspend fun invoke(): Any? = receiver.getActivity()
}
