/*
 * Parses JSON text into a LocateSiteApiResponse; a missing prompt object becomes an empty map and
 * a missing summary stays null.
 */
package api.sequencer

import app.util.getStringOrNull
import app.util.parseJsonTree
import app.util.toStringMap

object PromptParser : (String) -> LocateSiteApiResponse {
  override fun invoke(json: String): LocateSiteApiResponse {
    val node = parseJsonTree(json)
    return LocateSiteApiResponse(
      promptData = node.get("prompt")?.toStringMap() ?: emptyMap(),
      summary = node.getStringOrNull("summary")
    )
  }
}
