package app.content

import app.auth.RequestParams as AuthInfo
import app.renvitro.BridgeMessage

/**
 * Convert [bridgeMessage] instance into a [ContentRequest] instance.
 * @return [ContentRequest] or null if the message has no URL.
 */
private fun toDownloadRequest(bridgeMessage: BridgeMessage): ContentRequest? {
    // A message without a URL gives null. Any authentication value other than exactly "none", null
    // included, maps to Basic.
    return bridgeMessage.url?.let { url ->
        ContentRequest(
            message = bridgeMessage,
            auth = AuthInfo(
                url
            ),
            authType = when (bridgeMessage.authentication) {
                "none" -> AuthType.None
                else -> AuthType.Basic
            }
        )
    }
}

/**
 * Pull all initial download requests and add them to the queue.
 */
internal fun Modo4ContentInitializer.seedContent(response: ContentTabList) {
    response.tabs.forEachIndexed { index, tabEntry ->
        toDownloadRequest(tabEntry.message)?.let {
            // If the main message has no URL, this tab submits nothing and its fallback is never
            // queued.
            tabEntry.downloader.submit(it)
            val req = when {
                tabEntry.fallbackMessage != null -> {
                    toDownloadRequest(tabEntry.fallbackMessage)
                }
                else -> {
                    null
                }
            }
            req
                ?.let {
                    // The fallback goes to the shared queue keyed by tab index, not to the tab's
                    // downloader. A fallback without a URL is dropped.
                    downloadQueue.enqueue(index, it, true)
                }
        }
    }
}
