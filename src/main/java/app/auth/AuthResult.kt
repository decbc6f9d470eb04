package app.auth

/** Outcome of a sign-in: the credentials, or null when not signed in. */
class AuthResult(private val credentials: AuthCredentials?) {
    fun value(): AuthCredentials? = credentials
}
