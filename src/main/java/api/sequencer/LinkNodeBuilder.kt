/*
 * Fills an object node with a menu link's nine fields under their own names; ObjectNode.put writes
 * a null value as JSON null.
 */
package api.sequencer

import com.fasterxml.jackson.databind.node.ObjectNode

/**
 * Writes a link under the keys [Section.parse] reads.
 */
class LinkNodeBuilder(private val link: MenuLink) : (ObjectNode) -> Unit {
    override fun invoke(node: ObjectNode) {
        node.put("id", link.id)
        node.put("title", link.title)
        node.put("subtitle", link.subtitle)
        node.put("label", link.label)
        node.put("url", link.url)
        node.put("kurogoUrl", link.kurogoUrl)
        node.put("appUrl", link.appUrl)
        node.put("target", link.target)
        node.put("iconName", link.iconName)
    }
}
