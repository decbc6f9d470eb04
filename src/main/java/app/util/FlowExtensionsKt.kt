package app.util

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.withTimeoutOrNull

// Waits up to timeoutMillis for the first item and calls onTimeout if none arrives, then collects the flow.
suspend fun <T> collectWithTimeoutOnFirst(
    flow: Flow<T>,
    timeoutMillis: Long?,
    action: suspend (T) -> Unit,
    onTimeout: suspend () -> Unit,
) {
    coroutineScope {
        val items = flow.produceIn(this)
        // With a null timeout there is no wait and onTimeout never runs.
        if (timeoutMillis != null) {
            val result = withTimeoutOrNull(timeoutMillis) {
                items.receiveCatching()
            }
            if (result == null) {
                onTimeout()
            } else if (result.isSuccess) {
                action(result.getOrThrow())
            }
        }
        // This continues the same collection, so each item reaches action once.
        for (item in items) action(item)
    }
}
