package app.dependencies

/** The content pipelines' way to report errors through the app's graph. */
class PipelineErrorCallback(val dependencies: EntryPointDependenciesImpl)
