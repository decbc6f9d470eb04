package app.dependencies

import kotlinx.coroutines.flow.Flow

/** The site's module configuration, as AppState publishes it. */
class ModuleConfigurationFlow<T>(private val modules: Flow<T>) : Flow<T> by modules
