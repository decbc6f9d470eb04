/*
 * Holds two callbacks, one for an updated-content message request and one for refreshed page
 * content, as a value compared by its function fields.
 */
package app.auth

class RefreshHeaderCallbacks(
    val showUpdatedContentMessage: (UpdatedContentMessageRequest) -> Unit,

    val updateContent: (PageRefreshOptions) -> Unit,
) {
    override fun toString(): String {
        return "RefreshHeaderCallbacks(showUpdatedContentMessage=$showUpdatedContentMessage, updateContent=$updateContent)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RefreshHeaderCallbacks) return false

        // Function values compare with their own equals, so separately created lambdas with the
        // same body are generally not equal.
        if (showUpdatedContentMessage != other.showUpdatedContentMessage) return false
        if (updateContent != other.updateContent) return false

        return true
    }

    override fun hashCode(): Int {
        var result = showUpdatedContentMessage.hashCode()
        result = 31 * result + updateContent.hashCode()
        return result
    }
}
