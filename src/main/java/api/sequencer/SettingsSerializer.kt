/*
 * Writes a MenusApiResponse as JSON text, or returns null for a null response. The user menu and
 * the navigation menu each become an optional nested object, written only when present, so with
 * both absent the output is "{}". Every menu section becomes its own object, built by
 * buildObjectNode with a LinksNodeBuilder, and the navigation search form and footer go through
 * their own builders.
 */
package api.sequencer

import app.util.buildObjectNode
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper

object SettingsSerializer : (MenusApiResponse?) -> String? {

  override fun invoke(response: MenusApiResponse?) =
    response?.let {

      val mapper = ObjectMapper()

      mapper.createObjectNode().apply {

        response.userMenuApiResponse?.also { user ->
          putObject("user").apply {

            put("title", user.title)

            put("image", user.iconUrl)

            // Sections keep their list order in the array.
            putArray("sections").apply {
              addAll(
                user.menuSections.map {
                  buildObjectNode(LinksNodeBuilder(it))
                }
              )
            }

            put("titleOpen", user.openLabel)

            put("titleClose", user.closeLabel)

            put("displayTitle", user.displayTitle)

          }
        }

        response.navigationMenuApiResponse?.also { navigation ->
          putObject("navigation").apply {
            put("title", navigation.title)
            put("image", navigation.iconUrl)
            putArray("sections").apply {
              addAll(
                navigation.menuSections.map { section ->
                  buildObjectNode(LinksNodeBuilder(section))
                }
              )
            }
            // The search form and footer keys are left out entirely when absent.
            navigation.searchInput?.also { searchInput ->
              set<JsonNode>("siteSearchForm", buildObjectNode(SiteSearchFormWriter(searchInput)))
            }
            navigation.menuFooter?.also { footer ->
              set<JsonNode>("footer", buildObjectNode(SiteTextSerializer(footer)))
            }
            put("titleOpen", navigation.openLabel)
            put("titleClose", navigation.closeLabel)
          }
        }

      }.let { mapper.writeValueAsString(it) }

    }

}
