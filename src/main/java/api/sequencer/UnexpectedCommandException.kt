/*
 * An exception for JSON replies whose command field is not one the caller expects.
 */
package api.sequencer

import app.util.getStringOrNull
import com.fasterxml.jackson.databind.JsonNode

class UnexpectedCommandException(actual: String?, expected: String) :
    Exception("Unexpected command in response: $actual, expected to be $expected") {

    class CommandValidator {

        fun validate(node: JsonNode, vararg commands: String) {
            val command = node.getStringOrNull("command")
            // Matching is exact and case-sensitive. A missing command never matches, so the
            // message then reads, for example, "Unexpected command in response: null, expected to
            // be logintoken, logouttoken".
            val isExpected = commands.any { it == command }
            if (!isExpected) {
                throw UnexpectedCommandException(command, commands.joinToString())
            }
        }
    }

    companion object {
        val validator = CommandValidator()
    }
}
