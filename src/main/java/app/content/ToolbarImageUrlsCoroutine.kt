/*
 * Builds the toolbar image urls: for tabbed content, one per tab from its navBarImage; otherwise
 * one from the given url.
 */
package app.content

import api.sequencer.ContentState
import api.sequencer.Tabbed
import app.renvitro.RenviTroImpl
import app.renvitro.RenviTroCreator

class ToolbarImageUrlsCoroutine() {
     operator fun invoke(state: ContentState, toolbarImageUrl: String?): List<RenviTroImpl?> {
        return when (state) {
            is Tabbed -> {
                // Null entries keep list positions matching tab indexes.
                state.tabInfos.map {
                    RenviTroCreator.create(it.navBarImage)
                }
            }

            else -> listOf(
                RenviTroCreator.create(toolbarImageUrl)
            )
        }
    }
}
