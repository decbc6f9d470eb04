/*
 * Builds a Site from one JSON object field keyed by site id, and links it to a SiteGroup from the
 * list it was given.
 */
package api.sequencer

import app.site.Site
import app.site.SiteGroup
import app.util.getStringOrNull
import com.fasterxml.jackson.databind.JsonNode

class SiteMapper(
  private val siteGroups: List<SiteGroup>
) : (Map.Entry<String, JsonNode>) -> Site {

  override fun invoke(entry: Map.Entry<String, JsonNode>): Site {

    val (id, siteNode) = entry

    val siteGroupId = siteNode.getStringOrNull("sitegroup")?.trim()

    // The trimmed sitegroup value is matched by id; a missing or unknown id leaves siteGroup null,
    // and when ids repeat the first match wins.
    val siteGroup = siteGroups.find { it.id == siteGroupId }

    return Site(
      id = id,
      title = siteNode.getStringOrNull("title"),
      rootUrl = siteNode.getStringOrNull("rootURL"),
      homeUrl = siteNode.getStringOrNull("homeURL"),
      siteGroup = siteGroup
    )

  }

}
