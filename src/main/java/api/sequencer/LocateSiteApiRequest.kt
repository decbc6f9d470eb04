/*
 * A request carrying optional parameters, each name mapped to a list of values.
 */
package api.sequencer

data class LocateSiteApiRequest(
    val params: Map<String, List<String>>? = null
) : FullScreenPluginBinding()
