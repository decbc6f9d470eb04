/*
 * Each invocation returns the dependencies' plugin store, typed only as Any.
 */
package app.dependencies

class EntryPointDependenciesSupplier(private val dependencies: EntryPointDependenciesImpl) {
    operator fun invoke(): Any = dependencies.getPluginStore()
}
