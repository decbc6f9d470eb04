/*
 * Suspends while it emits one Unit value on the dependencies' dataClearedChannel.
 */
package app.dependencies

class ClearDataJob(private val dependencies: EntryPointDependenciesImpl) {
    suspend operator fun invoke() {
        dependencies.dataClearedChannel.emit(Unit)
    }
}
