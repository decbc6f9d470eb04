/*
 * Builds a SiteGroup from one JSON object field: the trimmed field name is the id, and the value
 * holds the title and an optional location.
 */
package api.sequencer

import app.site.SiteGroup
import app.util.getDoubleOrNull
import app.util.getFloatOrNull
import app.util.getStringOrNull
import com.fasterxml.jackson.databind.JsonNode

object SiteGroupMapper : (Map.Entry<String, JsonNode>) -> SiteGroup {

  override fun invoke(entry: Map.Entry<String, JsonNode>): SiteGroup {

    val id = entry.key.trim()

    val title = entry.value.getStringOrNull("title")?.trim()

    // A location is kept only when both the lat and lon keys exist and getDoubleOrNull returns a
    // value for each; for example, {"lat":1.5} alone gives a null location, while a missing
    // altitude is allowed.
    val location = entry.value["location"]
      ?.takeIf { it.has("lat") && it.has("lon") }
      ?.let {
        val lat = it.getDoubleOrNull("lat") ?: return@let null
        val lon = it.getDoubleOrNull("lon") ?: return@let null
        SiteGroup.SiteLocation(
          lat = lat,
          lon = lon,
          altitude = it.getFloatOrNull("altitude")
        )
      }

    return SiteGroup(
      id = id,
      title = title,
      location = location
    )

  }

}
