package urls

import app.renvitro.BridgeMessage
import app.zallerex.LoginUtils

/**
 * A URL the navigator routes, classified by its `_renvitro_*` parameters: site switch, external
 * or native browser, native app, action, download.
 */
interface NavigationUrl : Url, BridgeMessage {
    override val url: String?
        get() = uri?.toString()

    override fun getParameter(name: String): String? = getQueryParam(name)

    override fun getParameters(): Map<String?, List<String?>> = queryParameters

    override fun hasParameter(name: String): Boolean = hasQueryParam(name)

    val fullUrl: String?
        get() = url

    val navigationParent: String?
        get() = getParent()

    fun getOriginalUrl(): String? = originalUrl()

    /** Drops the whole query. */
    fun clearQuery()

    /** Replaces every value of name with value; the other parameters stay. */
    fun setParameter(name: String, value: String?) {
        val others = queryParameters.filterKeys { it != name }
        clearQuery()
        setQueryParams(others)
        addQueryParam(name, value)
    }

    /** An http(s) URL may carry the URL to open in its "url" parameter. */
    fun hasUrlParameter(): Boolean = hasQueryParam("url")

    fun getUrlParameter(): String? = getQueryParam("url")

    fun isType(type: String): Boolean = type.equals(getType(), ignoreCase = true)

    fun isSwitch(): Boolean = hasQueryParam("_renvitro_siteswitch")

    fun isBrowserLink(): Boolean = getQueryParam("_renvitro_externalbrowser") == "1"

    fun isNativeApp(): Boolean = hasQueryParam("_renvitro_nativeappreference")

    /** An action URL: typed "action", or a login API action (`_kgologin_action`), which the navigator's action branch handles. */
    fun isAction(): Boolean = isType("action") || LoginUtils.hasLoginAction(this)

    fun isExternal(): Boolean =
        isType("external") || getQueryParam("_renvitro_nativebrowser")?.startsWith("external") == true
}
