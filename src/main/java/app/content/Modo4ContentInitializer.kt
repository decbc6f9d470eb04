package app.content

/** The content initializer of the content activity is the one [ContentInitializer]. */
typealias Modo4ContentInitializer = ContentInitializer
