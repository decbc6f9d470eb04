/*
 * Forwards to TokenProvider.getToken from a suspend invoke and returns the token untyped as Any?.
 */
package app.dependencies

import app.auth.TokenProvider

class TokenRefAdapter(private val receiver: TokenProvider) {
    suspend fun invoke(): Any? = receiver.getToken()
}
