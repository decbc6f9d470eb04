package app.auth

/** Credentials of a signed-in user: the token the site issued. */
data class AuthCredentials(val token: String)
