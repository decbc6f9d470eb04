/*
 * Shared flow with no replay or buffer, so values emitted while nobody collects are dropped.
 */
package plugin.result

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class PluginResultService(
    val coroutineScope: CoroutineScope,
) {

    val resultChannel = MutableSharedFlow<PluginResult>()

    val resultFlow = resultChannel.asSharedFlow()

}
