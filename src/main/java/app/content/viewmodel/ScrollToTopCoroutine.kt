/*
 * Each run emits a single Unit on the view model's reloadChannel.
 */
package app.content.viewmodel

class ScrollToTopCoroutine(
    private val viewModel: WebViewViewModel,
) {
    suspend fun run() {
        viewModel.reloadChannel.emit(value = Unit)
    }
}
