package app.dependencies

import app.renvitro.BridgeMessage

/** The user menu's way to open a selected item. */
class UserMenuSignOutCallback(private val dependencies: EntryPointDependenciesImpl) : (BridgeMessage) -> Unit {
    override fun invoke(item: BridgeMessage) = dependencies.openRenviTro(item)
}
