package welbemex.kurogo.urlhandlers

import app.renvitro.BridgeMessage
import login.LoginParamsHandler

/** Decides, by a URL's `_renvitro_*` parameters, whether it opens outside the app, and opens it. */
interface UrlHandler : LoginParamsHandler {
    fun canHandle(url: BridgeMessage): Boolean

    /** True when url was opened outside the app; false when the app should load it. */
    fun handle(url: BridgeMessage): Boolean
}

internal const val NATIVE_BROWSER = "_renvitro_nativebrowser"
