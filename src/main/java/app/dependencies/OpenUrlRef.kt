/*
 * Launches ExternalBrowserOpenCoroutine with the given string in the receiver's scope; invoke
 * returns without waiting for that coroutine.
 */
package app.dependencies

import kotlinx.coroutines.launch
import app.content.ExternalBrowserOpenCoroutine
import app.content.ScopedCoroutineBlock

class OpenUrlRef(private val receiver: ScopedCoroutineBlock) {
    operator fun invoke(p0: String) {
        with(receiver) { scope.launch { ExternalBrowserOpenCoroutine(receiver, p0)() } }
    }
}
