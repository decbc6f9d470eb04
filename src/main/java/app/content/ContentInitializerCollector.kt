package app.content

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull

/**
 * Collects the update messages of the site repository and refreshes the modal
 * content presenter on each one.
 */
internal class ContentInitializerCollector(
    private val initializer: Modo4ContentInitializer
) {

    /**
     * Null messages are skipped. This suspends for as long as the flow keeps emitting, so it needs
     * its own coroutine.
     */
    suspend fun run() {
        initializer.siteRepository.updatedContentMessages.filterNotNull().collect {
            initializer.modalContentPresenter.refresh()
        }
    }
}
