package app.auth

/**
 * A request for url; an API request asks for a JSON reply.
 */
data class HttpRequest(val url: String, val isApiRequest: Boolean = false)
