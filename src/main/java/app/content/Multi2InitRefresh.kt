/*
 * Reloads the current page only when the site's page options enable refresh; any null state,
 * config or options skips it.
 */
package app.content

class Multi2InitRefresh(private val owner: ContentPipelineViewModel) {

    operator fun invoke() {
        val state = owner.contentState.value
        val options = state?.siteConfig?.pageOptions
        if (options?.refreshEnabled == true) {
            state?.reloadPage()
        }
    }

}
