/*
 * Resolves a link to its tab index and reports it twice: first with the request to onLinkResolved,
 * then alone to onTabResolved.
 */
package app.content

import app.renvitro.BridgeMessage
import kotlinx.coroutines.CoroutineScope

class HandleAppLinkJob(private val handler: AppLinkHandler, private val link: BridgeMessage, private val callback: ContentRequest) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        val tabIndex = handler.getTabIndex(link)

        handler.onLinkResolved.invoke(tabIndex, callback)
        handler.onTabResolved.invoke(tabIndex)
    }

}
