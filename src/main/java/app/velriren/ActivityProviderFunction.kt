/*
 * Supplies the monitor's current activity cast to BaseActivity, or null when none is current.
 */
package app.velriren

import base.BaseActivity

class ActivityProviderFunction(private val owner: RenviTroContentRequestHandlerDefaultFactory)
    : () -> BaseActivity? {
    override fun invoke() = owner.activityLifecycleMonitor.currentActivity as BaseActivity?
}
