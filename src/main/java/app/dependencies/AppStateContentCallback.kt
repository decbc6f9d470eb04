package app.dependencies

import api.sequencer.ResponseStore

/** ApiSequencer's store of replies, kept in the app preferences. */
class AppStateContentCallback(private val dependencies: EntryPointDependenciesImpl) : () -> ResponseStore {
    override fun invoke(): ResponseStore = ResponseStore(AppPreferencesSupplier())
}
