/*
 * Pairs a capability name with whether it is enabled.
 */
package api.sequencer

data class Capability(val capabilityName: String, val isEnabled: Boolean)
