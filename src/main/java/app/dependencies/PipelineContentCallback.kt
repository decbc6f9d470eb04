package app.dependencies

/** Makes the content stack of a new pipeline. */
internal typealias PipelineContentCallback = ContentStackProvider
