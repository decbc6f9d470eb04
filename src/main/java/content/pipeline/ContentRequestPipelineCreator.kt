/*
 * Feeds a content stack's cursor moves back into an intake: each MoveCursor action re-sends the
 * stack's current request through the intake with Active scope. Collection runs in the given
 * coroutineScope until that scope is cancelled.
 */
package content.pipeline

import app.content.ContentRequestHandlerAndPostInterceptHelper
import app.content.ContentScope
import content.stack.ContentStack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ContentRequestPipelineCreator(
    private val coroutineScope: CoroutineScope,

    val stateFlow: () -> ContentStack,

    val onAccept: (ContentStack) -> ContentRequestHandlerAndPostInterceptHelper,
    val onReject: (ContentStack) -> ContentRequestHandlerAndPostInterceptHelper
) {

    /**
     * Each call launches a new collector, so calling it twice for one stack handles every cursor
     * move twice.
     */
    fun configContentStackAndContentIntake(
        contentStack: ContentStack,
        intake: ContentRequestIntake
    ) {
        contentStack.actionFlow.filterNotNull()
            // Look for actions that move the "current entry"
            .filter { it.type == ContentStackActionType.MoveCursor }
            // Make a request like the "current" content request
            .onEach {
                // The result is ignored here; if it is AddToContentStack the intake publishes it
                // on requestFlow. Since the referrer is set explicitly, handle's fallback to the
                // replay cache is skipped.
                intake.handle(
                    it.currentContentRequest.copy(
                        contentStackManipulation = ContentScope.Active,
                        referringContentRequest = it.currentContentRequest
                    )
                )
            }
            .launchIn(coroutineScope)
    }
}
