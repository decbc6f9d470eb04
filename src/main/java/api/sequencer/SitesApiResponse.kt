/*
 * Holds the parsed sites together with the site groups they may reference.
 */
package api.sequencer

import app.site.Site
import app.site.SiteGroup

data class SitesApiResponse(
  val sites: List<Site>,
  val siteGroups: List<SiteGroup>
)
