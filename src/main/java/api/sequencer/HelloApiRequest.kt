/*
 * Hello request with optional name-to-values parameters, null by default.
 */
package api.sequencer

data class HelloApiRequest(
    val params: Map<String, List<String>>? = null
) : FullScreenPluginBinding()
