package app.dependencies

/** The in-app browser's toolbar color: the site theme's. */
class BrowserCallback(private val dependencies: EntryPointDependenciesImpl) : () -> Int? {
    override fun invoke(): Int? = dependencies.appState.siteConfig.value?.siteTheme?.toolbarColor
}
