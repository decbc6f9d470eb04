package app.dependencies

import app.renvitro.BridgeMessage

/** Opens a link no app takes in the browser. */
class ExternalAppCallback(private val dependencies: EntryPointDependenciesImpl) : (BridgeMessage) -> Unit {
    override fun invoke(link: BridgeMessage) {
        link.url?.let { OpenUrlRef(dependencies.appLinkHandler)(it) }
    }
}
