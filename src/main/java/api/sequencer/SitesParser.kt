/*
 * Parses sites JSON into site groups and sites after validating it as a sites response.
 */
package api.sequencer

import app.util.mapFields
import app.util.parseJsonTree

internal object SitesParser : (String) -> SitesResponse {
    override fun invoke(value: String): SitesResponse {
        val tree = value.parseJsonTree()

        UnexpectedCommandException.validator.validate(tree, "sites")

        val responseNode = tree["response"]

        val sitegroups = responseNode["sitegroups"].mapFields(SiteGroupMapper)

        // A missing sites node gives an empty list, and each site entry is mapped using the parsed
        // site groups.
        val sites = (responseNode["sites"]?.fields()?.asSequence() ?: emptySequence())
            .map(SiteMapper(sitegroups))
            .toList()

        return SitesResponse(sites, sitegroups)
    }
}
