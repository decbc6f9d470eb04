package app.dependencies

/** The navigation menu's way to open a link. */
internal typealias TabBarCallback = RenviTroOpener
