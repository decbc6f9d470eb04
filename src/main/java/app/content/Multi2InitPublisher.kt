/*
 * Writes the given progress into the tabbed content view model's progress value.
 */
package app.content

class Multi2InitPublisher(private val owner: ContentPipelineViewModel) {

    operator fun invoke(progress: Int) {
        owner.tabbedContentViewModel.progress.value = progress
    }

}
