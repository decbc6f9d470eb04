package welbemex.kurogo.appstate

/** The state of the page shown, with the hashes its response headers carried. */
sealed class PageState {
    object NotLoaded : PageState()

    data class Loaded(
        val stateHash: String?,
        val pageUrl: String?,
        val navigationMenuApiHash: String?,
        val userMenuApiHash: String?,
        val siteConfigApiHash: String?
    ) : PageState()
}
