/*
 * Writes a SitesResponse as JSON with sites and sitegroups objects keyed by id, the layout
 * SitesResponseParser reads. A null response gives null.
 */
package api.sequencer

import app.util.buildObjectNode
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

object SitesResponseSerializer : (SitesResponse?) -> String? {
    override fun invoke(response: SitesResponse?) = response?.run {
        ObjectMapper().let { mapper ->
            val root = mapper.createObjectNode()

            val sitesNode = root.putObject("sites")
            // set replaces any earlier node with the same key, so when two sites share an id only
            // the last is kept. The same holds for site groups below.
            sites.forEach { site ->
                sitesNode.set<JsonNode>(site.id, buildObjectNode(SiteWriter(site)))
            }

            val siteGroupsNode = root.putObject("sitegroups")
            siteGroups.forEach { siteGroup ->
                siteGroupsNode.set<JsonNode>(siteGroup.id, buildObjectNode(SiteGroupWriter(siteGroup)))
            }

            mapper.writeValueAsString(root)
        }
    }
}
