package plugin.result

/** A result a plugin hands back to the app. */
abstract class PluginResult
