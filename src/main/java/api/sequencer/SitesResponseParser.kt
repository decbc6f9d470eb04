/*
 * Parses sites JSON, mapping site groups first so SiteMapper can use them for each name-and-node
 * pair under sites.
 */
package api.sequencer

import app.util.mapFields
import app.util.parseJsonTree

object SitesResponseParser : (String) -> SitesResponse? {
    override fun invoke(json: String) = json.parseJsonTree().let { root ->
        val siteGroups = root["sitegroups"].mapFields(SiteGroupMapper)
        val sites = sequence {
            // A missing sites object yields nothing, giving an empty list.
            root["sites"]?.fields()?.let {
                yieldAll(it)
            }
        }.map(SiteMapper(siteGroups)).toList()

        SitesResponse(sites, siteGroups)
    }
}
