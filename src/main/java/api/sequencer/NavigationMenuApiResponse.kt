/*
 * Navigation menu built by the menus parser; the title and section list are never null.
 */
package api.sequencer

data class NavigationMenuApiResponse(
  val title: String,
  val iconUrl: String?,
  val menuSections: List<Section>,
  val searchInput: SiteSearchForm?,
  val menuFooter: Footer?,
  val openLabel: String?,
  val closeLabel: String?,
)
