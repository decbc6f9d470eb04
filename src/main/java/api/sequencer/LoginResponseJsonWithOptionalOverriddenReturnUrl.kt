/*
 * A login reply's JSON paired with an optional replacement return url.
 */
package api.sequencer

data class LoginResponseJsonWithOptionalOverriddenReturnUrl(val loginJson: String, val overriddenReturnUrl: String?)
