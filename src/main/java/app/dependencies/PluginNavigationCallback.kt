package app.dependencies

/** The plugin result dispatcher's way to navigate through the app's graph. */
class PluginNavigationCallback(val dependencies: EntryPointDependenciesImpl)
