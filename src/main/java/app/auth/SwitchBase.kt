package app.auth

/**
 * A switch to another site: its base url and the full url to open there.
 */
abstract class SwitchBase(open val baseUrl: String, open val fullUrl: String)
