package app.dependencies

/** AppState's way to show content through the app's graph. */
class AppStateContentCallback(val dependencies: EntryPointDependenciesImpl)
