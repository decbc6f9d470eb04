package api.sequencer

import app.menu.LinkParser
import app.util.getBooleanOrNull
import app.util.getStringOrNull
import app.util.parseJsonTree
import theme.ContentItemHolder

/**
 * Network form of the site config reply: validates the command and reads "response". A missing
 * theme reads as an empty one, missing links as none.
 */
object SiteConfigParser : (String) -> SiteConfigApiResponse {
    override fun invoke(json: String): SiteConfigApiResponse {
        val root = json.parseJsonTree()
        UnexpectedCommandException.validator.validate(root, "siteconfig")
        val response = root["response"]
        return SiteConfigApiResponse(
            siteTheme = ContentItemHolder(response.path("theme")),
            topNavBarImageUrl = response.getStringOrNull("navbarImage"),
            navigationGroupLinks = response["navigationGroupLinks"]?.let { LinkParser.parse(it) } ?: emptyMap(),
            siteHomeHasTopHavBar = response.getBooleanOrNull("siteHomeHasNavigationBar") ?: false
        )
    }
}
