package app.dependencies

/** The plugin result dispatcher's way into the app's graph. */
class PluginResultCallback(val dependencies: EntryPointDependenciesImpl)
