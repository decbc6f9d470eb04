package app.dependencies

/** The navigation controller's way into the app's graph. */
class NavigationCallback(val dependencies: EntryPointDependenciesImpl)
