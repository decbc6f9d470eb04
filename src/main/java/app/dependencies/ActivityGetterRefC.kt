/*
 * Wraps the monitor's suspending getActivity as a suspend function value, which may return null.
 */
package app.dependencies

import android.app.Activity
import app.module.ActivityLifecycleMonitor

internal class ActivityGetterRefC(private val receiver: ActivityLifecycleMonitor) : suspend () -> Activity? {
    override suspend operator fun invoke(): Activity? = receiver.getActivity()
}
