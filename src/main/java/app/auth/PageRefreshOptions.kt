/*
 * Pairs optional page options with refresh data, compared and hashed field by field.
 */
package app.auth

class PageRefreshOptions(
    val pageOptions: PageOptions?,
    val pageRefreshData: PageRefreshData,
) {
    override fun toString(): String {
        return "PageRefreshOptions(pageOptions=$pageOptions, pageRefreshData=$pageRefreshData)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageRefreshOptions) return false

        // PageOptions.equals compares titles only, so options that differ just in url or flags
        // still count as equal; a null pageOptions hashes as 0.
        if (pageOptions != other.pageOptions) return false
        if (pageRefreshData != other.pageRefreshData) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pageOptions.hashCode()
        result = 31 * result + pageRefreshData.hashCode()
        return result
    }
}
