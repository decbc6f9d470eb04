package app.dependencies

/** The link callback handler's way into the app's graph. */
class LinkCallback(val dependencies: EntryPointDependenciesImpl)
