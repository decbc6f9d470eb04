package app.content

import app.messages.TransientMessage as SnackbarHandle
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class SnackbarDismissTask(private val snackbar: SnackbarHandle) : suspend (CoroutineScope) -> Unit {

    /** As a coroutine block it is built the way a suspend lambda is, with its completion. */
    constructor(snackbar: SnackbarHandle, completion: Continuation<*>?) : this(snackbar)

    /**
     * Dismisses only the snackbar handle captured at construction, not any newer one.
     */
    operator fun invoke() {
        snackbar.dismiss()
    }

    override suspend fun invoke(scope: CoroutineScope) = invoke()

}
