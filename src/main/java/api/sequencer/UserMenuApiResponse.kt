/*
 * Holds a user menu's title, optional icon URL, sections, and open and close labels; displayTitle
 * defaults to null.
 */
package api.sequencer

data class UserMenuApiResponse(
    val title: String,
    val iconUrl: String?,
    val menuSections: List<Section>,
    val openLabel: String?,
    val closeLabel: String?,
    val displayTitle: String? = null
)
