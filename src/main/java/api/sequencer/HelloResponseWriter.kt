package api.sequencer

/**
 * Stores the hello reply as the node it was parsed from, so [HelloResponse.parse] reads it back.
 */
object HelloResponseWriter : (HelloResponse?) -> String? {
    override fun invoke(response: HelloResponse?): String? = response?.json?.toString()
}
