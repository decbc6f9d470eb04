/*
 * Parses a locate-site reply after checking its command is locatesite: the prompt object becomes a
 * string map and summary an optional string, a missing response giving an empty prompt and null
 * summary.
 */
package api.sequencer

import app.util.getStringOrNull
import app.util.parseJsonTree
import app.util.toStringMap

/**
 * Network form of the locate-site reply: validates the command and reads "response".
 */
object LocateSiteParser : (String) -> LocateSiteApiResponse {
    override fun invoke(json: String): LocateSiteApiResponse {
        val root = json.parseJsonTree()
        UnexpectedCommandException.validator.validate(root, "locatesite")
        val response = root["response"]
        return LocateSiteApiResponse(
            promptData = response?.get("prompt")?.toStringMap() ?: emptyMap(),
            summary = response?.getStringOrNull("summary")
        )
    }
}
