package app.dependencies

/** Plugin results shown in the active content pipeline. */
internal typealias PluginResultCallback = ContentRequestForwarder
