/*
 * Sets a new navigation parent on the current content request in the session stack. It does
 * nothing when there is no stack state or no current request.
 */
package app.content.viewmodel

import content.pipeline.ContentPipelineContext
import content.stack.ContentStack

class NavigationParentUpdater(
    private val navigator: ContentPipelineContext,
) : (String) -> Unit {
    override fun invoke(newNavigationParent: String) {
        val stack = navigator.sessionState
        val update = stack.state
        update?.currentContentRequest?.let {
            stack.applyAction(ContentStack.StackAction.UpdateNavigationParent(it, newNavigationParent))
        }
    }
}
