package app.dependencies

/** ApiSequencer's wait for a connection before a request. */
typealias AppStateMenuCallback = InternetConnectionRequirer
