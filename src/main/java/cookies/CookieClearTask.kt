/*
 * A suspend function object whose invoke waits for CookieCleaner.clearAll to finish and then calls
 * onCleared; it ignores the continuation argument.
 */
package cookies

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Clears all cookies, then runs the callback. */
class CookieClearTask(
    private val onCleared: () -> Any?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        CookieCleaner.clearAll()
        onCleared()
    }
}
