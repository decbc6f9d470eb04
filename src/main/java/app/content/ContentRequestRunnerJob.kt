/*
 * Turns one content request into a web content entry and pushes it onto the content store's stack.
 * When the session state's type is 2, it only pops the stack and returns. Otherwise it loads the
 * web content data on the IO dispatcher, gets a scope from requestRunner for the request, and
 * builds the entry with the navigation holder's factory. It copies the current entry's scroll
 * position onto the new entry only when both the request and the loaded data match the current
 * ones.
 */
package app.content

import android.view.ViewGroup
import common.pop
import common.push
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.WebContentDataBuilder as WebContentLoader
import content.pipeline.ContentPipelineContext
import webcontent.ContentStore
import webcontent.WebContentEntry

class ContentRequestRunnerJob(
    private val pipeline: ContentPipelineContext,
    private val contentStore: ContentStore,
    private val contentLoader: WebContentLoader,
    private val navigationHolder: ContentStackManager,
    private val requestRunner: suspend (ContentRequest) -> CoroutineScope,
    private val request: ContentRequest,
    private val isActivePipeline: (ContentPipelineContext) -> Boolean,
    private val updateToolbar: suspend (String) -> Unit,
    private val getFullScreenViewContainer: () -> ViewGroup,
) {
    suspend fun run() {
        if ((pipeline.sessionState.state?.type ?: 0) == 2) {
            contentStore.contentStack.pop()
            return
        }

        // The blocking load runs off the caller's thread, and the entry is built only after it
        // returns.
        val webContentData = withContext(Dispatchers.IO) {
            contentLoader.load()
        }
        val factory = navigationHolder.webContentFactory
        val viewModelScope = requestRunner(request)
        val renviTro = request.renviTro

        val entry = factory.create(
            webContentData,
            viewModelScope,
            pipeline,
            renviTro,
            isActivePipeline,
            updateToolbar,
            getFullScreenViewContainer,
        )

        // Keep the scroll position when the same request shows the same content again
        val isSameRequest = request == pipeline.sessionState.state?.currentContentRequest
        val isSameData = webContentData ==
            (contentStore.currentContent.value as? WebContentEntry)?.viewModel?.webContentData
        val scrollPosition = (contentStore.currentContent.value as? WebContentEntry)?.viewModel?.scrollPosition
            ?.takeIf { isSameRequest && isSameData }
        if (scrollPosition != null) {
            entry.viewModel.scrollPosition = scrollPosition
        }

        val stack = contentStore.contentStack
        // Popping an equal top entry before the push keeps the same entry from sitting twice on
        // top of the stack.
        if (stack.value?.lastOrNull() == entry) {
            stack.pop()
        }
        stack.push(entry)
    }

}
