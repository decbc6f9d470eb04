package app.dependencies

/** The content pipelines' way to show content through the app's graph. */
class PipelineContentCallback(val dependencies: EntryPointDependenciesImpl)
