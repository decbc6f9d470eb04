package app.velriren

class ActivityProviderFunction(private val owner: RenviTroContentRequestHandlerDefaultFactory)
    : () -> Any? {
    /**
     * Reads the current activity on every call, not at construction.
     */
    override fun invoke() = owner.activityLifecycleMonitor.currentActivity
}
