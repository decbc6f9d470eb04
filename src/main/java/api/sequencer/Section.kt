/*
 * A menu section parsed from JSON: its id, type and heading, plus links read in array order.
 */
package api.sequencer

import app.util.getStringOrNull
import com.fasterxml.jackson.databind.JsonNode

/**
 * A menu section: its links in list order. Written back by [LinksNodeBuilder].
 */
data class Section(val id: String?, val type: String?, val heading: String?, val links: List<MenuLink>) {

    /** The heading shown above the section's links. */
    val title: String? get() = heading

    /**
     * A missing links key gives an empty list. Within each link, subtitle, label and iconName
     * become empty strings when absent and the other six fields null, so a link written back by
     * LinkNodeBuilder reads back with the same values.
     */
    companion object parser {
        fun parse(node: JsonNode): Section = Section(
            id = node.getStringOrNull("id"),
            type = node.getStringOrNull("type"),
            heading = node.getStringOrNull("heading"),
            links = node["links"]?.map { link ->
                MenuLink(
                    id = link.getStringOrNull("id"),
                    title = link.getStringOrNull("title"),
                    subtitle = link.getStringOrNull("subtitle").orEmpty(),
                    label = link.getStringOrNull("label").orEmpty(),
                    url = link.getStringOrNull("url"),
                    kurogoUrl = link.getStringOrNull("kurogoUrl"),
                    appUrl = link.getStringOrNull("appUrl"),
                    target = link.getStringOrNull("target"),
                    iconName = link.getStringOrNull("iconName").orEmpty()
                )
            }.orEmpty()
        )
    }
}
