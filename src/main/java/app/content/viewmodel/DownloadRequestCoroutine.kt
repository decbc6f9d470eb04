/*
 * Wraps one content request so that a later suspending call can hand it to the view model's
 * downloadAction.
 */
package app.content.viewmodel

import app.content.ContentRequest

class DownloadRequestCoroutine(
    private val viewModel: WebViewViewModel,
    private val download: ContentRequest,
) {
    suspend fun run() {
        viewModel.downloadAction(download)
    }
}
