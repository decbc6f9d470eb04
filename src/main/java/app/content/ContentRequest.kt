package app.content

import app.auth.RequestParams
import app.renvitro.BridgeMessage
import app.renvitro.RenviTroImpl
import app.urls.AppLinks
import bridge.Callback

data class ContentRequest(
    val renviTro: BridgeMessage,
    val requestParams: RequestParams,
    val contentStackManipulation: ContentScope = ContentScope.Idle,
    val javaScriptWebBridge: Callback? = null,
    val referringContentRequest: ContentRequest? = null,
) {
    /**
     * A tab's first page: [message] fetched with [auth]. Its [authType] names how the page signs in;
     * the HTTP client answers the page's Basic challenge whichever it is.
     */
    constructor(message: BridgeMessage, auth: RequestParams, authType: AuthType) : this(message, auth)

    companion object Factory {

        /**
         * Returns null when the URL has no raw query. Throws when AppLinks is not initialised.
         */
        fun create(url: String): ContentRequest? {
            if (AppLinks.appUrl == null || AppLinks.baseUrl == null) {
                throw Exception("RenviTroCreator.init() must be called before calling create()")
            }
            // applicationId is not checked above, so its !! can still throw.
            val renviTro = RenviTroImpl(
                originalUrl = url,
                getAppUrl = AppLinks.appUrl!!,
                getBaseUrl = AppLinks.baseUrl!!,
                getApplicationId = AppLinks.applicationId!!,
            )
            val query = renviTro.rawQuery ?: return null
            return ContentRequest(
                renviTro = renviTro,
                requestParams = RequestParams(query),
            )
        }
    }
}
