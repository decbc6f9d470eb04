/*
 * Holds whether a login is in progress, as emitted by the busy and idle flows.
 */
package login

data class LoginRequestState(val isBusyAuthenticating: Boolean)
