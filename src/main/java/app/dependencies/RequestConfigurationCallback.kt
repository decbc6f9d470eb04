package app.dependencies

/** The site the app is on now: the base URL of the last hello reply. */
class RequestConfigurationCallback(private val dependencies: EntryPointDependenciesImpl) : () -> String? {
    override fun invoke(): String? = dependencies.appState.hello.value?.baseUrl
}
