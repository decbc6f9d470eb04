package app.dependencies

/** The content initializer's way into the app's graph. */
class ContentInitializerCallback(val dependencies: EntryPointDependenciesImpl)
