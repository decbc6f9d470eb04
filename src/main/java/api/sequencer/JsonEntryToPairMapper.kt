/*
 * Turns one field of a JSON object into a pair of its name and the MenuItem2 built from its value.
 */
package api.sequencer

import app.menu.MenuItem2
import com.fasterxml.jackson.databind.JsonNode

object JsonEntryToPairMapper : (Map.Entry<String, JsonNode>) -> Pair<String, MenuItem2> {
    override fun invoke(entry: Map.Entry<String, JsonNode>): Pair<String, MenuItem2> {
        return Pair(entry.key, MenuItem2.fromJson(entry.value))
    }
}
