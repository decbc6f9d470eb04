/*
 * Converts a HelloApiResponse back into JSON text, using the same keys HelloApiResponse.parse
 * reads so the result can be parsed again. A fresh ObjectMapper builds one object node field by
 * field, nests objects for authentication, tab info, capabilities and API endpoints, and then
 * writes the node out as a string.
 */
package api.sequencer

import com.fasterxml.jackson.databind.ObjectMapper

object HelloResponseSerializer : (HelloApiResponse?) -> String? {

  /**
   * A null response yields null rather than a JSON string.
   */
  override fun invoke(response: HelloApiResponse?) =
    response?.let {

      val mapper = ObjectMapper()

      val node = mapper.createObjectNode().apply {

        // Null fields are still written, as JSON null values.
        put("version", response.appVersion)

        put("appURL", response.appUrl)

        // baseUrl already had its trailing slashes stripped by parse, so parsing this output again
        // leaves it unchanged.
        put("rootURL", response.baseUrl)

        put("homeURL", response.homeUrl)

        put("authority", response.siteAuthority)

        put("authfailedURL", response.authFailedUrl)

        response.authentication?.also {
          putObject("authentication").apply {
            put("required", it.isRequired)
            put("authenticated", it.isAuthenticated)
            put("authority", it.authority)
            put("authURL", it.authUrl)
            put("authFailureURL", it.authFailureUrl)
          }
        }

        // The tabs array is always created, and it stays empty unless the configuration is Tabbed.
        val tabArray = putObject("tabInfo").putArray("tabs")

        (response.tabConfiguration as? Tabbed)?.also {

          for (tab: TabInfo in it.tabInfos) {
            tabArray.addObject().apply {
              put("id", tab.id)
              put("title", tab.title)
              put("rootURL", tab.rootUrl)
              put("iconType", tab.iconName)
              put("navbarImage", tab.navBarImage)
            }
          }

        }

        val moduleArray = putArray("modules")

        for (module in response.modules) {
          moduleArray.addObject().apply {
            put("id", module.moduleId)
            put("parentId", module.parentId)
          }
        }

        val capabilityNode = putObject("capabilities")

        for (capability in response.capabilities) {
          // Capabilities become one object keyed by name, so a repeated name keeps only its last
          // flag.
          capabilityNode.put(capability.capabilityName, capability.isEnabled)
        }

        response.apiEndpoints?.also {
          putObject("apiEndpoints").apply {
            put("site_config", it.siteConfig)
            put("menus", it.menus)
            put("locate_site", it.locateSite)
            put("device_register", it.registerDevice)
            put("device_unregister", it.unregisterDevice)
            put("outbound_link", it.outboundLink)
          }
        }

      }

      mapper.writeValueAsString(node)

    }

}
