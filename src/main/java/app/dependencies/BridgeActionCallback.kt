package app.dependencies

/** The kgobridge action handler's way into the app's graph. */
class BridgeActionCallback(val dependencies: EntryPointDependenciesImpl)
