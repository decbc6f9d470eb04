package app.dependencies

/** The navigation menu's way into the app's graph. */
class NavigationMenuCallback(val dependencies: EntryPointDependenciesImpl)
