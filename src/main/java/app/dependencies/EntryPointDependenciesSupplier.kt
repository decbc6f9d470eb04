package app.dependencies

class EntryPointDependenciesSupplier(private val dependencies: EntryPointDependenciesImpl) : () -> Any {
    /**
     * Fetches the plugin store on every call, typed Any for callers to cast.
     */
    override operator fun invoke(): Any = dependencies.getPluginStore()
}
