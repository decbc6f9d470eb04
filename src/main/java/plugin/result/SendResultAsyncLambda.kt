/*
 * Suspending function object that, when invoked, emits its one stored result into the service's
 * result flow.
 */
package plugin.result

import kotlinx.coroutines.CoroutineScope

class SendResultAsyncLambda(
    private val service: PluginResultService,
    private val result: PluginResult,
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        service.resultChannel.emit(result)
    }
}
