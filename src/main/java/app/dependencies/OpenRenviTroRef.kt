package app.dependencies

import app.renvitro.RenviTro

class OpenRenviTroRef(private val receiver: EntryPointDependenciesImpl) {
    /**
     * Delegates directly to openRenviTro on the dependencies with the given url.
     */
    operator fun invoke(p0: RenviTro) = receiver.openRenviTro(p0)
}
