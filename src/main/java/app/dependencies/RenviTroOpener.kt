/*
 * Forwards a RenviTro to the host's openRenviTro, as a plain function value.
 */
package app.dependencies

import app.renvitro.RenviTro

internal class RenviTroOpener(private val host: EntryPointDependenciesImpl) : (RenviTro) -> Unit {
    override fun invoke(p1: RenviTro) {
        host.openRenviTro(p1)
    }
}
