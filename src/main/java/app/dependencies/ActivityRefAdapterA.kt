/*
 * A suspend supplier that fetches the current activity from ActivityLifecycleMonitor and casts it
 * to BaseActivity; any other result, null included, makes the cast throw.
 */
package app.dependencies

import app.module.ActivityLifecycleMonitor
import base.BaseActivity

class ActivityRefAdapterA(private val receiver: ActivityLifecycleMonitor) : suspend () -> BaseActivity {
    override suspend fun invoke(): BaseActivity = receiver.getActivity() as BaseActivity
}
