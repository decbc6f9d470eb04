package app.dependencies

/** The handlers of a pipeline without a plain content callback. */
internal typealias PipelineLoginCallback = ContentDispatchLambda
