/*
 * Fills a supplied ObjectNode with the Footer's html, siteText, siteTextURL and height under
 * matching keys.
 */
package api.sequencer

import com.fasterxml.jackson.databind.node.ObjectNode

class SiteTextSerializer(val content: Footer) : (ObjectNode) -> Unit {

    override fun invoke(node: ObjectNode) {
        node.put("html", content.html)
        node.put("siteText", content.siteText)
        node.put("siteTextURL", content.siteTextURL)
        node.put("height", content.height)
    }
}
