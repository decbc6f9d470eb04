package app.dependencies

/** The navigation menu of the module configuration. */
class NavigationMenuFlow(val moduleConfiguration: ModuleConfigurationFlow<*>)
