package app.content

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The snackbar's refresh action: asks the view model to refresh.
 */
class ConnectivityRefreshCoroutine(
    private val viewModel: ConnectivityMessageViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        viewModel.refresh()
        return Unit
    }
}
