/*
 * Forwards a page's statechange request to the shared flow of page state changes and returns
 * Dropped. The emit runs in the given scope, so handle returns at once even when the emit has to
 * suspend.
 */
package welbemex.kurogo.kgobridge

import app.content.ContentRequest
import app.renvitro.RenviTro
import content.ContentHandler
import content.pipeline.IntakeResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * kgobridge://page/statechange?statehash=&navigationMenuAPIState=&userMenuAPIState=
 * &siteConfigAPIState=&unreadMessageCountState= hands the page's new hashes to the app state.
 */
class PageStateChangeHandler(
    private val coroutineScope: CoroutineScope,
    private val pageStateChanges: MutableSharedFlow<RenviTro>
) : ContentHandler {
    /**
     * Requiring the concrete RenviTro type here lets handle make its cast without failing.
     */
    override fun canHandle(request: ContentRequest): Boolean =
        request.isKgoBridge("page", "/statechange") && request.renviTro is RenviTro

    override fun handle(request: ContentRequest): IntakeResult {
        val renviTro = request.renviTro as RenviTro
        coroutineScope.launch { pageStateChanges.emit(renviTro) }
        return IntakeResult.Dropped
    }
}
