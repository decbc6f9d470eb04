package api.sequencer

import app.util.parseJsonTree

/**
 * Checks that a reply is JSON; a malformed one throws.
 */
object StringChecker : (String) -> Unit {
    override fun invoke(json: String) {
        json.parseJsonTree()
    }
}
