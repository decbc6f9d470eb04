package app.auth

/** Supplies the current sign-in token, or null when signed out. */
interface TokenProvider {
    suspend fun getToken(): String?
}
