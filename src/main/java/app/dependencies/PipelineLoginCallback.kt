package app.dependencies

/** The content pipelines' way to start a sign-in through the app's graph. */
class PipelineLoginCallback(val dependencies: EntryPointDependenciesImpl)
