/*
 * Fills an object node supplied by the caller with a SiteGroup's title and, when present, its
 * location; the id is left to the caller, matching SiteGroupMapper, which reads it from the field
 * name.
 */
package api.sequencer

import app.site.SiteGroup
import com.fasterxml.jackson.databind.node.ObjectNode

class SiteGroupWriter(
  private val siteGroup: SiteGroup
) : (ObjectNode) -> Unit {

  override fun invoke(node: ObjectNode) {

    node.apply {

      put("title", siteGroup.title)

      siteGroup.location?.also { location ->

        putObject("location").apply {
          put("lat", location.lat)
          put("lon", location.lon)
          put("altitude", siteGroup.location?.altitude)
        }

      }

    }

  }

}
