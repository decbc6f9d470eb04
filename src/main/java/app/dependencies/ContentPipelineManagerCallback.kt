package app.dependencies

/** The content pipeline manager's way into the app's graph. */
class ContentPipelineManagerCallback(val dependencies: EntryPointDependenciesImpl)
