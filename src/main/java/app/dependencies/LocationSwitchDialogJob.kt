/*
 * Holds a single location switch request and, when invoked, suspends while it emits that request
 * on the dependencies' locationSwitchChannel.
 */
package app.dependencies

import app.auth.LocationSwitch as LocationSwitchRequest

class LocationSwitchDialogJob(private val dependencies: EntryPointDependenciesImpl, private val request: LocationSwitchRequest) {
    suspend operator fun invoke() {
        dependencies.locationSwitchChannel.emit(request)
    }
}
