package app.dependencies

/** The tabbed content's way into the app's graph. */
class TabbedContentCallback(val dependencies: EntryPointDependenciesImpl)
