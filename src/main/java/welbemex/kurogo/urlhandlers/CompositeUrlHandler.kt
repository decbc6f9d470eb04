package welbemex.kurogo.urlhandlers

import app.renvitro.BridgeMessage

/** The first handler of the list that can handle a URL handles it. */
class CompositeUrlHandler(private val handlers: List<UrlHandler>) : UrlHandler {
    override fun canHandle(url: BridgeMessage): Boolean = handlers.any { it.canHandle(url) }

    override fun handle(url: BridgeMessage): Boolean =
        handlers.firstOrNull { it.canHandle(url) }?.handle(url) ?: false
}
