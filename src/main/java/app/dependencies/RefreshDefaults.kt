package app.dependencies

/** The app state refresher's default settings. */
object RefreshDefaults
