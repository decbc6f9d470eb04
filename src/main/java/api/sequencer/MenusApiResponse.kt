/*
 * Builds a menus response from a JSON node with optional user and navigation objects. Each part is
 * parsed only when it is present and is a non-empty object; otherwise it becomes null. Sections in
 * both parts are mapped through Section.parser. The navigation part also gathers an optional
 * search form and footer.
 */
package api.sequencer

import app.util.getIntOrNull
import app.util.getStringOrNull
import app.util.isNonEmptyObject
import com.fasterxml.jackson.databind.JsonNode

data class MenusApiResponse(
  val userMenuApiResponse: UserMenuApiResponse?,
  val navigationMenuApiResponse: NavigationMenuApiResponse?,
) {
  companion object parser {

    fun parse(menu: JsonNode): MenusApiResponse {
      return menu.run {
        // The user menu is null when sections is missing or maps to an empty list, so a built user
        // menu always has at least one section; a missing title becomes an empty string.
        val userMenu = run user@{ get("user").let user@{
          if (it != null && it.isNonEmptyObject()) run {
            // A user menu without any sections is left out
            val sections = it.get("sections")?.map { section -> section.let(Section.parser::parse) }
              .orEmpty().ifEmpty { null } ?: return@user null
            UserMenuApiResponse(
              title = it.getStringOrNull("title").orEmpty(),
              iconUrl = it.getStringOrNull("image"),
              menuSections = sections,
              openLabel = it.getStringOrNull("titleOpen"),
              closeLabel = it.getStringOrNull("titleClose"),
              displayTitle = it.getStringOrNull("displayTitle")
            )
          } else null
        } }
        val navMenu = run nav@{
          get("navigation").let nav@{
            // Unlike the user menu, a navigation menu is kept with no sections, because missing
            // sections become an empty list.
            if (it != null && it.isNonEmptyObject()) run {
              NavigationMenuApiResponse(
                title = it.getStringOrNull("title").orEmpty(),
                iconUrl = it.getStringOrNull("image"),
                menuSections = it.get("sections")?.map(Section.parser::parse).orEmpty(),
                searchInput = it.get("siteSearchForm")?.run {
                  SiteSearchForm(
                    actionUrl = getStringOrNull("actionURL"),
                    textInputName = getStringOrNull("textInputName"),
                    textInputPlaceHolder = getStringOrNull("textInputPlaceholder")
                  )
                },
                menuFooter = it.get("footer")?.run {
                  Footer(
                    html = getStringOrNull("html"),
                    siteText = getStringOrNull("siteText"),
                    siteTextUrl = getStringOrNull("siteTextURL"),
                    height = getIntOrNull("height")
                  ).let { footerMenu ->
                    when {
                      // The footer is dropped when both siteText and html are null or blank; for
                      // example, a footer with only a height is discarded.
                      footerMenu.siteText.isNullOrBlank() && footerMenu.html.isNullOrBlank() -> null
                      else -> footerMenu
                    }
                  }
                },
                openLabel = it.getStringOrNull("titleOpen"),
                closeLabel = it.getStringOrNull("titleClose")
              )
            } else null
          }
        }
        MenusApiResponse(
          userMenuApiResponse = userMenu,
          navigationMenuApiResponse = navMenu
        )
      }
    }
  }
}
