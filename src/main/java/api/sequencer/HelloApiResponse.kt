package api.sequencer

import android.net.Uri
import app.zallerex.UriUtils
import app.util.getBooleanOrNull
import app.util.getObjectOrNull
import app.util.getStringOrNull
import app.util.mapFields
import com.fasterxml.jackson.databind.JsonNode

/**
 * Site configuration details parsed from the hello API response.
 */
data class HelloApiResponse(

  /** Version of the app */
  val appVersion: String?,

  /** The app URL; falls back to the scheme and host of the base URL when not given */
  val appUrl: String?,

  /** The base URL of the site, with trailing slashes removed */
  val baseUrl: String?,

  /** The site's home URL */
  val homeUrl: String?,

  /** The site's authority */
  val siteAuthority: String?,

  /** An optional URL for when authentication has failed. */
  val authFailedUrl: String?,

  /** The authentication parameters, or null if none were given. */
  val authentication: Authentication?,

  /** The tab configuration for the site */
  val tabConfiguration: ContentState,

  /** The set of modules configured for the site */
  val modules: List<SiteModule>,

  /** The capability flags of the site */
  val capabilities: List<SiteCapability>,

  /** The optional API endpoints of the site */
  val apiEndpoints: ApiEndpoints?

) {

  companion object HelloResponseParser {

    fun parse(node: JsonNode): HelloApiResponse {

      val baseUrl =
        node.getStringOrNull("rootURL")?.replaceFirst("[/]+$".toRegex(), "")

      // The fallback uses the trimmed base URL; any exception while parsing it leaves appUrl null.
      val appUrl =
        node.getStringOrNull("appURL")
          ?: baseUrl?.runCatching {

            val uri = Uri.parse(this)

            uri.scheme + "://" + UriUtils.getHostWithPort(uri)

          }?.getOrNull()

      val appVersion = node.getStringOrNull("version")

      val homeUrl = node.getStringOrNull("homeURL")

      val siteAuthority = node.getStringOrNull("authority")

      val authFailedUrl = node.getStringOrNull("authfailedURL")

      // A missing required or authenticated flag is read as false.
      val auth = with(node) {
        get("authentication")?.run {
          Authentication(
            isRequired = getBooleanOrNull("required") ?: false,
            isAuthenticated = getBooleanOrNull("authenticated") ?: false,
            authority = getStringOrNull("authority"),
            authUrl = getStringOrNull("authURL"),
            authFailureUrl = getStringOrNull("authFailureURL")
          )
        }
      }

      // A missing or non-array tabs node gives NoContent, while an empty array gives Tabbed with
      // no tabs.
      val tabConfiguration =
        node.get("tabInfo")?.get("tabs")
          ?.takeIf { it.isArray }
          ?.run {
            (0 until size())
              .map { index ->
                get(index).let {
                  TabInfo(
                    id = it.getStringOrNull("id"),
                    title = it.getStringOrNull("title"),
                    rootUrl = it.getStringOrNull("rootURL"),
                    iconName = it.getStringOrNull("iconType"),
                    navBarImage = it.getStringOrNull("navbarImage")
                  )
                }
              }
              .let { Tabbed(it) }
          } ?: NoContent

      // Modules without an id are dropped, and a missing modules node gives an empty list.
      val modules =
        node["modules"]?.mapNotNull { node ->
          node.getStringOrNull("id")?.let { moduleId ->
            SiteModule(
              moduleId = moduleId,
              parentId = node.getStringOrNull("parentId")
            )
          }
        } ?: emptyList()

      // Capabilities are read only from an object node; anything else gives an empty list.
      val capabilities =
        node.getObjectOrNull("capabilities")
          ?.mapFields(CapabilityMapper)
          ?: emptyList()

      val apiEndpoints =
        node.getObjectOrNull("apiEndpoints")?.let { node ->
          ApiEndpoints(
            siteConfig = node.getStringOrNull("site_config"),
            menus = node.getStringOrNull("menus"),
            locateSite = node.getStringOrNull("locate_site"),
            registerDevice = node.getStringOrNull("device_register"),
            unregisterDevice = node.getStringOrNull("device_unregister"),
            outboundLink = node.getStringOrNull("outbound_link")
          )
        }

      return HelloApiResponse(
        appVersion = appVersion,
        appUrl = appUrl,
        baseUrl = baseUrl,
        homeUrl = homeUrl,
        siteAuthority = siteAuthority,
        authFailedUrl = authFailedUrl,
        authentication = auth,
        tabConfiguration = tabConfiguration,
        modules = modules,
        capabilities = capabilities,
        apiEndpoints = apiEndpoints
      )
    }

  }

}
