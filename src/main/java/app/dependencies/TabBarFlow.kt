package app.dependencies

/** The tab bar of the module configuration. */
class TabBarFlow(val moduleConfiguration: ModuleConfigurationFlow<*>)
