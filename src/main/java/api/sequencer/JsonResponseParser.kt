/*
 * Parses a hello reply from JSON: checks the tree against the "hello" endpoint, then parses its
 * "response" node into a HelloResponse.
 */
package api.sequencer

import app.util.parseJsonTree

object JsonResponseParser : (String) -> HelloResponse {

    override operator fun invoke(json: String): HelloResponse {
        parseJsonTree(json)
            .also {
                "hello".let { endpoint ->
                    UnexpectedCommandException.validator.validate(it, endpoint)
                }
            }.get("response")
            .let(HelloResponse.Companion::parse)
            .let {
                return it
            }
    }
}
