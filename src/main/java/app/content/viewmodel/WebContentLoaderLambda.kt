/*
 * Works like WebContentLoader, but the view model arrives with each call, so one instance can make
 * callbacks for several view models.
 */
package app.content.viewmodel

import bridge.Callback
import kotlinx.coroutines.CoroutineScope

class WebContentLoaderLambda(
    private val controller: WebContentViewModelCreator,
    private val scope: CoroutineScope,
) : (WebViewViewModel) -> Callback {
    override fun invoke(viewModel: WebViewViewModel): Callback {
        return controller.callbackFactory(scope) { viewModel.menuLive.value = it }
    }
}
