package app.dependencies

/** AppState's way to start a sign-in through the app's graph. */
class AppStateLoginCallback(val dependencies: EntryPointDependenciesImpl)
