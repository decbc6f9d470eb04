package app.dependencies

/** The request configuration's way into the app's graph. */
class RequestConfigurationCallback(val dependencies: EntryPointDependenciesImpl)
