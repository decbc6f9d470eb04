package app.dependencies

/** Whether plugin results go to the content pipelines: the newer shell is in use. */
internal typealias PluginSessionCallback = Modo4CheckRef
