package app.renvitro

import android.net.Uri

/**
 * A URL the app is asked to show or handle, with its parts and the `_renvitro_*` parameters that
 * tell how. RenviTroImpl supplies the parts; the rest is read from them.
 */
interface BridgeMessage : urls.Url {
    override val uri: Uri?
    val appUri: Uri?
    val baseUri: Uri?
    val authority: String?
    override val encodedPath: String?
    val fragment: String?
    val fragmentParameters: Map<String?, List<String?>>
    override val host: String?
    val lastPathSegment: String?
    val pathSegments: List<String?>
    override val query: String?
    val queryParameters: Map<String?, List<String?>>
    val rawQuery: String?
    val scheme: String?
    val userInfo: String?
    val isAbsolute: Boolean
    val isAppUrl: Boolean
    val isBaseUrl: Boolean
    val isEmptyPath: Boolean
    val isHierarchical: Boolean
    val isHttps: Boolean
    val isOpaque: Boolean
    val isRelative: Boolean

    fun addQueryParam(key: String, value: String?)
    override fun getPath(): String?
    fun hasPath(): Boolean
    fun hasPathSegment(segment: String?): Boolean
    fun hasQuery(): Boolean
    fun hasQueryParam(queryParam: String?): Boolean
    fun hasFragment(): Boolean
    fun setQueryParams(params: Map<String?, List<String?>>?)
    fun hasPort(): Boolean
    fun getQueryParam(key: String): String?

    override val url: String?
        get() = uri?.toString()

    val hasQuery: Boolean
        get() = hasQuery()

    fun url(): String? = url
    /** What a request for the URL loads: the whole URL text, as url holds it. */
    fun path(): String? = url
    fun toUrlString(): String? = url
    fun originalUrl(): String? = url
    fun intentUrl(): String? = url
    fun hasUrl(): Boolean = !url.isNullOrEmpty()
    fun scheme(): String? = scheme
    fun host(): String? = host

    fun getQueryParameter(name: String): String? = getQueryParam(name)
    fun getParam(name: String): String? = getQueryParam(name)
    override fun getParameter(name: String): String? = getQueryParam(name)
    fun hasParam(name: String): Boolean = hasQueryParam(name)

    /** The URL is of the given `_renvitro_type` (e.g. "external", as NavigationUrl.isExternal reads it). */
    fun hasFlag(name: String): Boolean = name.equals(getType(), ignoreCase = true)

    override fun getParameters(): Map<String?, List<String?>> = queryParameters
    fun setParameters(params: Map<String?, List<String?>>?) = setQueryParams(params)

    /** The first path segment names the module, as in /news/index. */
    fun getModuleName(): String? = pathSegments.firstOrNull { !it.isNullOrEmpty() }

    fun getParent(): String? = getQueryParam("_renvitro_navigationparent")
    /**
     * What a link acts on, as the URL model marks it: "app" for an app link (scheme app, as
     * AppSwitchRenviTroContentRequestHandler takes it), "site" for any other `_renvitro_siteswitch`
     * link, else its `_renvitro_type` (e.g. "external").
     */
    fun getTarget(): String? = when {
        "app".equals(scheme, ignoreCase = true) -> "app"
        hasQueryParam("_renvitro_siteswitch") -> "site"
        else -> getType()
    }
    fun getType(): String? = getQueryParam("_renvitro_type")
    fun getData(): String? = getQueryParam("_renvitro_data")

    /** How the page signs in ("none" for not at all). */
    val authentication: String? get() = getQueryParam("_renvitro_authentication")

    /** True when the URL carries any `_renvitro_` parameter. */
    fun isRenviTro(): Boolean = queryParameters.keys.any { it?.startsWith("_renvitro_") == true }

    fun isNative(): Boolean =
        hasQueryParam("_renvitro_nativeappreference") || getQueryParam("_renvitro_nativebrowser") == "external_app"

    fun isContact(): Boolean = scheme?.lowercase() in setOf("mailto", "sms", "tel", "email", "phone")

    fun isIntent(): Boolean = scheme?.lowercase() == "intent"

    /** A link marked `_renvitro_download` is fetched as a file (BrowserFragment.LoadUrlTask reads the same mark). */
    fun isDownload(): Boolean = hasQueryParam("_renvitro_download")
}

val BridgeMessage.path: String?
    get() = getPath()
