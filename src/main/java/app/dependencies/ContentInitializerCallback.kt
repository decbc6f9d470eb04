package app.dependencies

/** The app-link handler's way to open a resolved link: in the pipeline of its tab, made active. */
typealias ContentInitializerCallback = ContentRequestOpener
