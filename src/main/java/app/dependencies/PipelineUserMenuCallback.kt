package app.dependencies

/** The user menu's way to the active content pipeline. */
typealias PipelineUserMenuCallback = AddContentRequestRef
