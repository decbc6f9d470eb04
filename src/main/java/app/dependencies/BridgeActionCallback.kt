package app.dependencies

/** The kgobridge action handler's way into the app's graph: going back, as the back key does. */
class BridgeActionCallback(val dependencies: EntryPointDependenciesImpl) : () -> Boolean {
    override fun invoke(): Boolean = dependencies.contentCondition.isSatisfied()
}
