/*
 * A named site capability and whether it is switched on.
 */
package api.sequencer

data class SiteCapability(val capabilityName: String, val isEnabled: Boolean)
