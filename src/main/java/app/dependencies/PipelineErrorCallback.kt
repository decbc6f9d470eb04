package app.dependencies

/** The handlers of a pipeline whose plain content requests go to the primary pipeline. */
internal typealias PipelineErrorCallback = ContentShowLambda
