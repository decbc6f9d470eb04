package app.dependencies

/** The toolbar the content pipelines update: the one the screen shows. */
internal typealias TabbedContentCallback = ViewStateProvider
