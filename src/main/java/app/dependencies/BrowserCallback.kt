package app.dependencies

/** The browser URL handler's way into the app's graph. */
class BrowserCallback(val dependencies: EntryPointDependenciesImpl)
