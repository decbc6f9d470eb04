/*
 * Turns one JSON object field into a SiteCapability: the field name becomes the capability name
 * and its boolean value the flag, with Jackson's booleanValue giving false for any non-boolean
 * value.
 */
package api.sequencer

import com.fasterxml.jackson.databind.JsonNode

object CapabilityMapper : (Map.Entry<String, JsonNode>) -> SiteCapability {
  override fun invoke(entry: Map.Entry<String, JsonNode>): SiteCapability =
    SiteCapability(
      capabilityName = entry.key,
      isEnabled = entry.value.booleanValue()
    )
}
