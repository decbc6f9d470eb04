package app.renvitro

import android.net.Uri
import android.net.UrlQuerySanitizer
import app.functions.ThunkFunction
import urls.NavigationUrl

/**
 * A URL of the app resolved to an absolute one: a relative URL against the site's base URL, a URL
 * in the application id's scheme against the app URL. Query parameters can be added afterwards.
 */
open class RenviTro(
    originalUrl: String?,
    private val getAppUrl: ThunkFunction<String?>,
    private val getBaseUrl: ThunkFunction<String?>,
    private val getApplicationId: ThunkFunction<String?>,
) : NavigationUrl {
    /** For a wrapper that supplies every part itself (RenviTroImpl): nothing is parsed here. */
    protected constructor(
        getAppUrl: ThunkFunction<String?>,
        getBaseUrl: ThunkFunction<String?>,
        getApplicationId: ThunkFunction<String?>,
    ) : this(null, getAppUrl, getBaseUrl, getApplicationId)

    private val relative: Boolean = originalUrl != null && Uri.parse(originalUrl.trim()).scheme == null

    private var parsed: Uri = if (originalUrl == null) Uri.EMPTY else resolve(originalUrl.trim())

    private fun resolve(url: String): Uri {
        val parsedUrl = Uri.parse(url)
        val scheme = parsedUrl.scheme
        if (scheme == null) {
            val base = getBaseUrl() ?: getAppUrl() ?: throw IllegalStateException("No base URL to resolve $url")
            return Uri.parse(java.net.URI(base.trimEnd('/') + "/").resolve(url).toString())
        }
        val applicationId = getApplicationId()
        val appUrl = getAppUrl()
        if (appUrl != null && applicationId != null && scheme.equals(applicationId, ignoreCase = true)) {
            return Uri.parse(appUrl.trimEnd('/') + "/" + url.substringAfter(':').trimStart('/'))
        }
        return parsedUrl
    }

    private fun isUnder(prefix: String?): Boolean {
        val start = prefix?.trimEnd('/')?.lowercase() ?: return false
        val text = parsed.toString().lowercase()
        return text == start || text.startsWith("$start/") || text.startsWith("$start?") || text.startsWith("$start#")
    }

    override val uri: Uri?
        get() = parsed
    /** The URL as the app loads it: an app link (scheme app) names the site's page over http(s). */
    override val url: String?
        get() = util.UrlUtils.siteUrl(parsed.toString())

    /** The uri when it lies under the app URL, else null. */
    override val appUri: Uri?
        get() = parsed.takeIf { isAppUrl }

    /** The uri when it lies under the site's base URL, else null. */
    override val baseUri: Uri?
        get() = parsed.takeIf { isBaseUrl }

    override val fullUrl: String?
        get() = parsed.toString()

    /** The URL a redirect points to, carried in the `url` parameter. */
    open val redirectUrl: String?
        get() = getQueryParam("url")

    override val authority: String?
        get() = parsed.authority
    /** The whole URL in its encoded form, query and fragment included (what its callers load and send). */
    override val encodedPath: String?
        get() = parsed.toString()
    open val encodedQuery: String?
        get() = parsed.encodedQuery
    override val fragment: String?
        get() = parsed.fragment

    /** Parameters in the fragment, as in `#_kgologin_status=1&_kgologin_action=login`. */
    override val fragmentParameters: Map<String?, List<String?>>
        get() {
            val params = LinkedHashMap<String?, List<String?>>()
            val encodedFragment = parsed.encodedFragment ?: return params
            val sanitizer = KgoQuerySanitizer()
            sanitizer.allowUnregisteredParamaters = true
            sanitizer.unregisteredParameterValueSanitizer = UrlQuerySanitizer.getAllButNulLegal()
            sanitizer.parseQuery(encodedFragment)
            for (pair in sanitizer.parameterList) {
                params[pair.mParameter] = (params[pair.mParameter] ?: emptyList()) + pair.mValue
            }
            return params
        }

    override val host: String?
        get() = parsed.host
    override val lastPathSegment: String?
        get() = parsed.lastPathSegment
    override val pathSegments: List<String?>
        get() = parsed.pathSegments
    override val query: String?
        get() = getQueryParam("_renvitro_navigationparent")

    override val queryParameters: Map<String?, List<String?>>
        get() {
            val params = LinkedHashMap<String?, List<String?>>()
            if (parsed.isHierarchical) {
                for (name in parsed.queryParameterNames) params[name] = parsed.getQueryParameters(name)
            }
            return params
        }

    /** The whole URL as text; callers key caches and referers by it. */
    override val rawQuery: String?
        get() = parsed.toString()
    override val scheme: String?
        get() = parsed.scheme
    override val userInfo: String?
        get() = parsed.userInfo
    /**
     * The url's place in the content stack is given absolutely: its navigation parent ([query]) is
     * a url of the stack, not one of the keywords ("current", "module"...).
     */
    override val isAbsolute: Boolean
        get() = query.let { it != null && it !in BridgeRequest.Companion.keywords }
    override val isRelative: Boolean
        get() = relative
    override val isAppUrl: Boolean
        get() = isUnder(getAppUrl())
    override val isBaseUrl: Boolean
        get() = isUnder(getBaseUrl())
    override val isEmptyPath: Boolean
        get() = parsed.encodedPath.isNullOrEmpty() || parsed.encodedPath == "/"
    override val isHierarchical: Boolean
        get() = parsed.isHierarchical
    override val isHttps: Boolean
        get() = "https".equals(parsed.scheme, ignoreCase = true)
    override val isOpaque: Boolean
        get() = parsed.isOpaque

    open fun isWebUrl(): Boolean = isHttps || "http".equals(parsed.scheme, ignoreCase = true)

    /** Uri.Builder drops an opaque uri's body (mailto:...), so there the parameter is appended to the text. */
    override fun addQueryParam(key: String, value: String?) {
        val body = parsed.encodedSchemeSpecificPart
        parsed = if (!parsed.isOpaque) parsed.buildUpon().appendQueryParameter(key, value).build()
        else Uri.parse(parsed.scheme + ":" + body + (if ('?' in body) "&" else "?") + Uri.encode(key) + "=" +
            Uri.encode(value.orEmpty()) + (parsed.encodedFragment?.let { "#$it" } ?: ""))
    }

    override fun setQueryParams(params: Map<String?, List<String?>>?) {
        val builder = parsed.buildUpon()
        params?.forEach { (key, values) -> values.forEach { builder.appendQueryParameter(key, it) } }
        parsed = builder.build()
    }

    override fun clearQuery() {
        parsed = parsed.buildUpon().clearQuery().build()
    }

    override fun getPath(): String? = parsed.path

    override fun hasPath(): Boolean = !parsed.path.isNullOrEmpty()

    override fun hasPathSegment(segment: String?): Boolean = segment != null && segment in parsed.pathSegments

    override fun hasQuery(): Boolean = query != null

    override fun hasQueryParam(queryParam: String?): Boolean =
        queryParam != null && parsed.isHierarchical && parsed.getQueryParameter(queryParam) != null

    override fun hasFragment(): Boolean = !parsed.fragment.isNullOrEmpty()

    override fun hasPort(): Boolean = parsed.port != -1

    /** A query parameter, else the fragment parameter of that name (login callbacks carry theirs there). */
    override fun getQueryParam(key: String): String? =
        (if (parsed.isHierarchical) parsed.getQueryParameter(key) else null) ?: fragmentParameters[key]?.firstOrNull()

    override fun getParameter(name: String): String? = getQueryParam(name)

    override fun getParameters(): Map<String?, List<String?>> = queryParameters

    override fun equals(other: Any?): Boolean =
        other is RenviTro && other.javaClass == javaClass && other.parsed == parsed

    override fun hashCode(): Int = parsed.hashCode()

    override fun toString(): String = "RenviTro(uri=$parsed)"
}
