package app.dependencies

/** The external-app URL handler's way into the app's graph. */
class ExternalAppCallback(val dependencies: EntryPointDependenciesImpl)
