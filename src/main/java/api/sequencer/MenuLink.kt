package api.sequencer

/**
 * A menu link as the site sends it (a missing label, subtitle or icon name is empty); read by [Section.parse], written back by [LinkNodeBuilder].
 */
data class MenuLink(
    val id: String?,
    val title: String?,
    val subtitle: String,
    val label: String,
    val url: String?,
    val kurogoUrl: String?,
    val appUrl: String?,
    val target: String?,
    val iconName: String
)
