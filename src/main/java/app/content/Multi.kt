package app.content

/** The manager of the tab pipelines is the one [ContentPipelineManager]. */
typealias Multi = ContentPipelineManager
