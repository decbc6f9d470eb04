package welbemex.kurogo.urlhandlers

import app.renvitro.BridgeMessage

/** URLs marked internal or internal_page stay in the app. */
class InternalUrlHandler : UrlHandler {
    override fun canHandle(url: BridgeMessage): Boolean =
        url.getQueryParam(NATIVE_BROWSER).let { it == "internal" || it == "internal_page" }

    override fun handle(url: BridgeMessage): Boolean = false
}
