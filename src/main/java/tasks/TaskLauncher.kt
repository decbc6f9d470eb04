/*
 * Forwards to scope.launch, replacing a null context with EmptyCoroutineContext and picking the
 * start mode by its ordinal.
 */
package tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** `scope.launch` for Java callers; bit 1 of defaults means no context, bit 2 the default start. */
object TaskLauncher {
    /**
     * Without bit 2, start must be a valid CoroutineStart ordinal (0 is DEFAULT); an out-of-range
     * value throws IndexOutOfBoundsException.
     */
    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: Int,
        block: suspend CoroutineScope.() -> Unit,
        defaults: Int
    ): Job = scope.launch(
        if (defaults and 1 != 0 || context == null) EmptyCoroutineContext else context,
        if (defaults and 2 != 0) CoroutineStart.DEFAULT else CoroutineStart.entries[start],
        block
    )
}
