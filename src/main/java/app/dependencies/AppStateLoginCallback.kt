package app.dependencies

/** ApiSequencer's location source for the site lookup. */
typealias AppStateLoginCallback = LocationRepositoryFactory
