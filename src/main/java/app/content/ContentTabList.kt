package app.content

import app.renvitro.BridgeMessage

/** The tabs whose content is downloaded at start, and the tab selected. */
class ContentTabList(val tabs: List<Tab>, val selectedIndex: Int) {
    fun interface Downloader {
        fun submit(request: ContentRequest)
    }

    class Tab(val message: BridgeMessage, val downloader: Downloader, val fallbackMessage: BridgeMessage?)
}
