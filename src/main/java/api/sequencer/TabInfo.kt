/*
 * Describes one tab; every field may be null.
 */
package api.sequencer

data class TabInfo(
    val id: String?,
    val title: String?,
    val rootUrl: String?,
    val iconName: String?,
    val navBarImage: String?
)
