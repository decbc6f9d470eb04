package app.dependencies

/** The title of the pending login target, for the content initializer. */
internal typealias LoginUrlCallback = StringFlowMapper
