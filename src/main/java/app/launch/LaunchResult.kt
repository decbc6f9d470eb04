package app.launch

/** A launch state change as the launch config publishes it: the site url and the url to open there. */
typealias LaunchResult = app.auth.LaunchUrlMessage
