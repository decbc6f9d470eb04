/*
 * Builds a Callback from the controller's callbackFactory in the given scope; the lambda it passes
 * stores each received value in the fixed view model's menuLive.
 */
package app.content.viewmodel

import bridge.Callback
import kotlinx.coroutines.CoroutineScope

class WebContentLoader(
    private val controller: WebContentViewModelCreator,
    private val scope: CoroutineScope,
    private val viewModel: WebViewViewModel,
) : () -> Callback {
    override fun invoke(): Callback {
        return controller.callbackFactory(scope) { viewModel.menuLive.value = it }
    }
}
