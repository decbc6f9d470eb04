/*
 * Holds the URL, method, optional headers and network flag of one request, with value equality
 * over all four fields; the defaults give a GET with no headers and forceNetwork off.
 */
package app.auth

class HttpRequestParams(
    val requestUrl: String,
    val method: String = "GET",
    val headers: Map<String, String>? = null,
    val forceNetwork: Boolean = false,
) {

    override fun hashCode(): Int {
        var result = requestUrl.hashCode()
        result = 31 * result + method.hashCode()
        // A null headers map hashes as 0, the same as an empty map, yet equals treats the two as
        // different.
        result = 31 * result + (headers?.hashCode() ?: 0)
        result = 31 * result + (if (forceNetwork) 1 else 0)
        return result
    }

    override fun toString(): String = "HttpRequestParams("
        .plus("requestUrl=").plus(requestUrl)
        .plus(", method=").plus(method)
        .plus(", headers=").plus(headers)
        .plus(", isForceNetwork=").plus(forceNetwork)
        .plus(")")

    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is HttpRequestParams) return false

        if (requestUrl != other.requestUrl) return false
        if (method != other.method) return false
        if (headers != other.headers) return false
        if (forceNetwork != other.forceNetwork) return false

        return true
    }
}
