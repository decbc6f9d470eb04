package welbemex.kurogo.urlhandlers

import app.renvitro.BridgeMessage

/** Any other URL is loaded in the app. */
class FallbackUrlHandler : UrlHandler {
    override fun canHandle(url: BridgeMessage): Boolean = true

    override fun handle(url: BridgeMessage): Boolean = false
}
