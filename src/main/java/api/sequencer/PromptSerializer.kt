/*
 * Writes a LocateSiteApiResponse as JSON under the prompt and summary keys that PromptParser
 * reads; a null response gives null, and a null summary is written as JSON null.
 */
package api.sequencer

import app.util.toObjectNode
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

object PromptSerializer : (LocateSiteApiResponse?) -> String? {

  override fun invoke(response: LocateSiteApiResponse?): String? =
    response?.let {

      val mapper = ObjectMapper()

      mapper.createObjectNode().apply {

        set<JsonNode>("prompt", response.promptData.toObjectNode())
        put("summary", response.summary)

      }.let { mapper.writeValueAsString(it) }

    }

}
