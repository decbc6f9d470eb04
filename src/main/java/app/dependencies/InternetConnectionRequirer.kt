/*
 * A suspend function value that switches to the main dispatcher, runs requireInternetConnection
 * with the dependencies, and then resumes in the caller's context.
 */
package app.dependencies

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InternetConnectionRequirer(private val dependencies: EntryPointDependenciesImpl) : suspend () -> Unit {
    override suspend operator fun invoke() {
        withContext(Dispatchers.Main) { requireInternetConnection(dependencies) }
    }
}
