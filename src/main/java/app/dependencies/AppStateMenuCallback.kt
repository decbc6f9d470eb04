package app.dependencies

/** AppState's way to refresh the menus through the app's graph. */
class AppStateMenuCallback(val dependencies: EntryPointDependenciesImpl)
