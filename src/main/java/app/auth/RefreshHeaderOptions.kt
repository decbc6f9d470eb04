/*
 * Groups the header options, the refresh header text and the response data lines of one response,
 * with equality and hashing over all three.
 */
package app.auth

import app.page.PageHeaderOptions

class RefreshHeaderOptions(
    val pageOptions: PageHeaderOptions?,
    val refreshHeader: String?,
    val responseData: List<String?>,
) {
    override fun toString(): String {
        return "RefreshHeaderOptions(pageOptions=$pageOptions, refreshHeader=$refreshHeader, responseData=$responseData)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RefreshHeaderOptions) return false

        if (pageOptions != other.pageOptions) return false
        if (refreshHeader != other.refreshHeader) return false
        // List equality is element by element and in order, so the same lines in another order do
        // not match; null entries match only null.
        if (responseData != other.responseData) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pageOptions.hashCode()
        result = 31 * result + (refreshHeader?.hashCode() ?: 0)
        result = 31 * result + responseData.hashCode()
        return result
    }
}
