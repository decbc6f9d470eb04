/*
 * Yields the monitor's activity as BaseActivity; a null or any other type throws on the cast.
 */
package app.velriren

import base.BaseActivity
import app.module.ActivityLifecycleMonitor

class GetActivityFunction(private val owner: ActivityLifecycleMonitor) : suspend () -> BaseActivity {
    override suspend operator fun invoke() = owner.getActivity() as BaseActivity
}
