/*
 * Fills a JSON object node with a section's id, type and heading, plus a "links" array holding one
 * entry per section link, in list order.
 */
package api.sequencer

import app.util.buildObjectNode
import com.fasterxml.jackson.databind.node.ObjectNode

class LinksNodeBuilder(private val section: Section) : (ObjectNode) -> Unit {
    override fun invoke(node: ObjectNode) {
        node.put("id", section.id)
        node.put("type", section.type)
        node.put("heading", section.heading)
        node.putArray("links")
            .addAll(section.links.map { buildObjectNode(LinkNodeBuilder(it)) })
    }
}
