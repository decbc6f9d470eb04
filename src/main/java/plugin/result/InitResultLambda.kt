package plugin.result

class InitResultLambda(private val handler: PluginResultHandler) :
    suspend (PluginResult) -> Unit {

    override suspend operator fun invoke(value: PluginResult) {
        // Only RenviTroResult is acted on; other result types are dropped.
        when (value) {
            is RenviTroResult -> handler.handleRenviTroResult(value)
            else -> {
                // no op
            }
        }
    }
}
