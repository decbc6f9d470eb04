/*
 * Calls SessionStore.create with the host's application context and location holder on each
 * invocation.
 */
package app.dependencies

import session.SessionStore

internal class SessionFactoryProvider(private val host: EntryPointDependenciesImpl) : () -> SessionStore {
    override fun invoke(): SessionStore = SessionStore.create(host.applicationContext, host.getLocationHolder())
}
