/*
 * Writes a Site's fields into an object node supplied by the caller, storing only the group's id
 * under sitegroup, which SiteMapper resolves back against its group list; the site id is left to
 * the caller.
 */
package api.sequencer

import app.site.Site
import com.fasterxml.jackson.databind.node.ObjectNode

class SiteWriter(
  private val site: Site
) : (ObjectNode) -> Unit {

  override fun invoke(node: ObjectNode) {

    node.apply {
      put("title", site.title)
      put("sitegroup", site.siteGroup?.id)
      put("rootURL", site.rootUrl)
      put("homeURL", site.homeUrl)
    }

  }

}
