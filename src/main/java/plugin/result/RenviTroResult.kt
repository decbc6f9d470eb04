/*
 * Plugin result holding a bridge message; it is shown non-modally by default.
 */
package plugin.result

import app.renvitro.BridgeMessage

data class RenviTroResult(
    val resultUrl: BridgeMessage,
    val isShowModally: Boolean = false
) : PluginResult()
