package app.dependencies

/** The tab bar controller's way into the app's graph. */
class TabBarCallback(val dependencies: EntryPointDependenciesImpl)
