package app.dependencies

/** Badge counts of the modules in the module configuration. */
class BadgeCountFlow(val moduleConfiguration: ModuleConfigurationFlow<*>)
