/*
 * Immutable value holding a base URL, a data string, an optional content type and an encoding,
 * with equality and hashing over all four.
 */
package app.auth

class PageRefreshData(
    val baseUrl: String,
    val `data`: String,
    val contentType: String?,
    val encoding: String,
) {

    override fun hashCode(): Int {
        var result = baseUrl.hashCode()
        result = 31 * result + data.hashCode()
        // A null content type contributes 0 to the hash and equals only another null.
        result = 31 * result + (contentType?.hashCode() ?: 0)
        result = 31 * result + encoding.hashCode()
        return result
    }

    override fun toString(): String {
        return "PageRefreshData(baseUrl=$baseUrl, data=$data, contentType=$contentType, encoding=$encoding)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageRefreshData) return false

        if (baseUrl != other.baseUrl) return false
        if (data != other.data) return false
        if (contentType != other.contentType) return false
        if (encoding != other.encoding) return false

        return true
    }
}
