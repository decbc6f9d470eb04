/*
 * Each call returns the current wall-clock time in milliseconds since the Unix epoch.
 */
package app.dependencies

class TimestampSupplier(private val receiver: EntryPointDependenciesImpl) {
    operator fun invoke(): Long = System.currentTimeMillis()
}
