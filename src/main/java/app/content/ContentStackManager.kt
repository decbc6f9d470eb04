/*
 * Holds the factory that ContentRequestRunnerJob is given to make the stack entries of loaded
 * pages.
 */
package app.content

import android.view.ViewGroup
import app.renvitro.BridgeMessage
import content.pipeline.ContentPipelineContext
import kotlinx.coroutines.CoroutineScope
import webcontent.WebContentEntry

/** Builds the stack entries of loaded web content. */
class ContentStackManager(val webContentFactory: WebContentFactory) {
    fun interface WebContentFactory {
        /**
         * The container is looked up only when asked for; the getter ContentScopeJob passes throws
         * if no navigation view exists then.
         */
        fun create(
            webContentData: Any?,
            scope: CoroutineScope,
            pipeline: ContentPipelineContext,
            renviTro: BridgeMessage,
            isActivePipeline: (ContentPipelineContext) -> Boolean,
            updateToolbar: suspend (String) -> Unit,
            getFullScreenViewContainer: () -> ViewGroup
        ): WebContentEntry
    }
}
