package app.util

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.withTimeoutOrNull

// Waits up to timeoutMillis for the first item and calls onTimeout if none arrives, then collects the flow.
suspend fun <T> collectWithTimeoutOnFirst(
    flow: Flow<T>,
    timeoutMillis: Long?,
    action: suspend (T) -> Unit,
    onTimeout: suspend () -> Unit,
) {
    // With a null timeout there is no wait and onTimeout never runs.
    if (timeoutMillis != null) {
        val result = withTimeoutOrNull(timeoutMillis) {
            flow.take(1).collect { action(it) }
        }
        if (result == null) {
            onTimeout()
        }
    }
    // This starts a fresh collection, so action can run again for items the first pass already
    // handled.
    flow.collect { action(it) }
}
