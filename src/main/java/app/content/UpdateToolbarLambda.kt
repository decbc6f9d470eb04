/*
 * Sets the toolbar from the stack size: above one entry, a BackIcon wrapping isSatisfied(); at
 * exactly one, single-content mode; at zero, neither.
 */
package app.content

import content.stack.ContentStack
import toolbar.BackIcon
import toolbar.NoIcon
import toolbar.ToolbarViewModel

class UpdateToolbarLambda(
    private val toolbarState: ToolbarViewModel,
    private val state: ContentStack,
) {

    operator fun invoke() {
        toolbarState.icon.value =
            if (state.stackSize.value > 1) BackIcon { state.isSatisfied() } else NoIcon
        toolbarState.isSingleContent.value = state.stackSize.value == 1
    }

}
