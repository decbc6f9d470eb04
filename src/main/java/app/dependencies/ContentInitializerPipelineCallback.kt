package app.dependencies

/** The app-link handler's way to switch tab. */
typealias ContentInitializerPipelineCallback = ActiveIndexUpdater
