/*
 * Parses a JSON string into a tree and returns HelloResponse.parse of it.
 */
package api.sequencer

import app.util.parseJsonTree

object JsonToEndpointDataMapper : (String) -> Any? {

    override fun invoke(response: String): Any? {
        val node = parseJsonTree(response)
        return HelloResponse.parse(node)
    }
}
