/*
 * Reads the active pipeline index from a state and sets it as the bottom-navigation progress in a
 * main-thread coroutine.
 */
package app.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class Modo4InitProgressCollector(private val viewModel: Modo4ContentInitializer) {

    operator fun invoke(it: PipelineState) {
        val activeIndex = it.activePipelineIndex
        viewModel.scope.launch(Dispatchers.Main) {
            viewModel.contentTabBottomNavigationViewModel.progress.setValue(activeIndex)
        }
    }

}
