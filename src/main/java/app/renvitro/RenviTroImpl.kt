/*
 * Guards a parsed url so that a url which fails to parse yields default values instead of
 * exceptions. Each read forwards to the inner ResolvedRenviTro through a safe call. addQueryParam
 * and setQueryParams replace that inner object with one parsed from a rebuilt uri string, or
 * change it in place when it is opaque. Equality and hashing compare only the wrapped objects.
 */
package app.renvitro

import android.net.Uri
import app.functions.ThunkFunction
import logging.e
import logging.log

/**
 * Wraps a ResolvedRenviTro built from the url. When building it throws, the wrapper holds null and
 * every member answers null, an empty collection or false instead of failing.
 */
class RenviTroImpl(
    originalUrl: String,
    val getAppUrl: ThunkFunction<String?>,
    val getBaseUrl: ThunkFunction<String?>,
    val getApplicationId: ThunkFunction<String?>
) : RenviTro(getAppUrl, getBaseUrl, getApplicationId) {
    /**
     * Built from the constructor properties, which are already assigned when this initializer
     * runs; it is null if parsing threw, and the query mutators may replace it later.
     */
    @JvmField var innerRenviTro: RenviTro? = createInner(originalUrl)

    /** The request whose `_renvitro_tags` the web view client reads: this url itself. */
    @JvmField
    val rawRequest: BridgeRequest = this

    /**
     * Nullable properties pass null through when parsing failed; the collection and boolean
     * properties below substitute empty or false.
     */
    override val uri: Uri?
        get() = innerRenviTro?.uri
    override val url: String?
        get() = innerRenviTro?.url
    override val fullUrl: String?
        get() = innerRenviTro?.fullUrl
    override val redirectUrl: String?
        get() = innerRenviTro?.redirectUrl
    override val encodedQuery: String?
        get() = innerRenviTro?.encodedQuery
    override val appUri: Uri?
        get() = innerRenviTro?.appUri
    override val baseUri: Uri?
        get() = innerRenviTro?.baseUri

    override val authority: String?
        get() = innerRenviTro?.authority
    override val encodedPath: String?
        get() = innerRenviTro?.encodedPath
    override val fragment: String?
        get() = innerRenviTro?.fragment
    override val fragmentParameters: Map<String?, List<String?>>
        get() = innerRenviTro?.fragmentParameters ?: emptyMap()
    override val host: String?
        get() = innerRenviTro?.host
    override val lastPathSegment: String?
        get() = innerRenviTro?.lastPathSegment
    override val pathSegments: List<String?>
        get() = innerRenviTro?.pathSegments ?: emptyList()
    override val query: String?
        get() = innerRenviTro?.query
    override val queryParameters: Map<String?, List<String?>>
        get() = innerRenviTro?.queryParameters ?: emptyMap()
    override val rawQuery: String?
        get() = innerRenviTro?.rawQuery
    override val scheme: String?
        get() = innerRenviTro?.scheme
    override val userInfo: String?
        get() = innerRenviTro?.userInfo
    override val isAbsolute: Boolean
        get() = innerRenviTro?.isAbsolute ?: false
    override val isAppUrl: Boolean
        get() = innerRenviTro?.isAppUrl ?: false
    override val isBaseUrl: Boolean
        get() = innerRenviTro?.isBaseUrl ?: false

    override val isEmptyPath: Boolean
        get() = innerRenviTro?.isEmptyPath ?: false
    override val isHierarchical: Boolean
        get() = innerRenviTro?.isHierarchical ?: false
    override val isHttps: Boolean
        get() = innerRenviTro?.isHttps ?: false
    override val isOpaque: Boolean
        get() = innerRenviTro?.isOpaque ?: false
    override val isRelative: Boolean
        get() = innerRenviTro?.isRelative ?: false

    override fun addQueryParam(key: String, value: String?) {
        // When the url cannot be rebuilt, the current one is kept; an opaque url (mailto:) keeps its body
        innerRenviTro = innerRenviTro?.takeIf { it.isOpaque }?.apply { addQueryParam(key, value) } ?: innerRenviTro?.uri?.buildUpon()?.let { builder ->
            createInner(builder.appendQueryParameter(key, value).build().toString())
        } ?: innerRenviTro.also { log("RenviTro was not in a valid state before attempting to add param") }
    }

    override fun getPath(): String? = innerRenviTro?.path

    override fun hasPath(): Boolean = innerRenviTro?.hasPath() ?: false

    override fun hasPathSegment(segment: String?): Boolean =
        innerRenviTro?.hasPathSegment(segment) ?: false

    override fun hasQuery(): Boolean = innerRenviTro?.hasQuery() ?: false

    override fun hasQueryParam(queryParam: String?): Boolean =
        innerRenviTro?.hasQueryParam(queryParam) ?: false

    override fun hasFragment(): Boolean = innerRenviTro?.hasFragment() ?: false

    /**
     * Each value of each key is appended after the current query and does not replace it. A null
     * map rebuilds the same url. The in-place opaque branch is taken only for a non-empty map, and
     * it turns a null key into an empty string.
     */
    override fun setQueryParams(params: Map<String?, List<String?>>?) {
        // When the url cannot be rebuilt, the current one is kept; an opaque url (mailto:) keeps its body
        innerRenviTro = innerRenviTro?.takeIf { it.isOpaque && !params.isNullOrEmpty() }?.apply { params.orEmpty().forEach { (key, values) -> values.forEach { addQueryParam(key.orEmpty(), it) } } } ?: innerRenviTro?.uri?.buildUpon()?.let { builder ->
            if (params != null) {
                for ((key, values) in params) {
                    for (value in values) {
                        builder.appendQueryParameter(key, value)
                    }
                }
            }
            createInner(builder.build().toString())
        } ?: innerRenviTro.also { log("RenviTro was not in a valid state before attempting to set params") }
    }

    /**
     * Unlike the query setters, this changes the inner object in place and does nothing when
     * parsing failed.
     */
    override fun clearQuery() {
        innerRenviTro?.clearQuery()
    }

    override fun hasPort(): Boolean = innerRenviTro?.hasPort() ?: false

    override fun getQueryParam(key: String): String? =
        innerRenviTro?.getQueryParam(key)

    /**
     * Requires the exact runtime class, so subclasses never compare equal. Two wrappers whose
     * parses both failed are equal because null == null, which matches the hashCode of 0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other == null || (other::class != RenviTroImpl::class)) {
            return false
        } else {
            val otherRenviTro = other as RenviTroImpl
            return innerRenviTro == otherRenviTro.innerRenviTro
        }
    }

    /**
     * Any Throwable from the ResolvedRenviTro constructor is logged with its message, or with a
     * fixed text when it has none. It is then turned into null, which is how the wrapper reaches
     * its null state.
     */
    fun createInner(url: String): ResolvedRenviTro? {
        return try {
            ResolvedRenviTro(url, getAppUrl, getBaseUrl, getApplicationId)
        } catch (e: Throwable) {
            ResolvedRenviTro.e(e.message ?: "Error creating RenviTro", e)
            null
        }
    }

    override fun isWebUrl(): Boolean = innerRenviTro?.isWebUrl() ?: false

    /**
     * Same as getQueryParam, so it also returns null when parsing failed.
     */
    override fun getParameter(name: String): String? = getQueryParam(name)

    /**
     * Same as queryParameters, so it gives an empty map when parsing failed.
     */
    override fun getParameters(): Map<String?, List<String?>> = queryParameters

    override fun hashCode(): Int = innerRenviTro?.hashCode() ?: 0

    override fun toString(): String {
        return "RenviTroImpl(innerRenviTro=$innerRenviTro)"
    }
}
