package app.dependencies

/** The platform services' default settings. */
object PlatformDefaults
