package app.velriren

import app.module.ActivityLifecycleMonitor

class GetActivityFunction(private val owner: ActivityLifecycleMonitor) {
    /**
     * Forwards to getActivity, so it can only be called from a coroutine.
     */
    suspend operator fun invoke() = owner.getActivity()
}
