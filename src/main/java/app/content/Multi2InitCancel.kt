/*
 * Reloads the current content state's page, or does nothing when no state is set.
 */
package app.content

class Multi2InitCancel(private val owner: ContentPipelineViewModel) {

    operator fun invoke() {
        owner.contentState.value?.reloadPage()
    }

}
