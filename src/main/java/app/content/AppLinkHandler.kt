package app.content

import api.sequencer.HelloResponse
import api.sequencer.Tabbed
import app.renvitro.BridgeMessage
import app.renvitro.path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class AppLinkHandler(val coroutineScope: CoroutineScope, val hello: Flow<HelloResponse?>, val onLinkResolved: (Int, ContentRequest) -> Unit, val onTabResolved: (Int) -> Unit) {

    /**
     * Non-messaging links, and a missing messaging tab, both fall back to tab 0.
     */
    suspend fun getTabIndex(link: BridgeMessage): Int {
        val tabIndex = when {
            link.path?.contains("kurogo_messaging") == true -> getMessagingTabIndex()
            else -> null
        }

        return tabIndex ?: 0
    }

    /** Finds the link's tab and hands it and [request] on, in [coroutineScope]. */
    fun handleAppLink(link: BridgeMessage, request: ContentRequest) {
        coroutineScope.launch { HandleAppLinkJob(this@AppLinkHandler, link, request)(this) }
    }

    // Position of the messaging tab, or null when there are no tabs or none is for messaging.
    private suspend fun getMessagingTabIndex(): Int? {
        // Suspends until a non-null hello response arrives and uses only that first one.
        val hello = hello.filterNotNull().first()

        return when (val tabs = hello.tabConfiguration) {
            is Tabbed -> tabs.tabInfos.indexOfFirst { it.id == "messaging" }.takeIf { it >= 0 }
            else -> null
        }
    }

}
