package app.dependencies

/** The content initializer's way to the session store. */
internal typealias ContentPipelineManagerCallback = SessionFactoryProvider
