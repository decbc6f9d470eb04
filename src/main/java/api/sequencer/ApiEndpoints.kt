/*
 * Groups six endpoint strings; any may be null, so callers must check each one.
 */
package api.sequencer

data class ApiEndpoints(val siteConfig: String?, val menus: String?, val locateSite: String?,
                        val registerDevice: String?, val unregisterDevice: String?,
                        val outboundLink: String?)
