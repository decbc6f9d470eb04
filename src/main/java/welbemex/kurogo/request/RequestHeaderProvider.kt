package welbemex.kurogo.request

import okhttp3.Interceptor
import okhttp3.Response
import session.SessionStore

/**
 * Adds the app's headers, made afresh for each request, to every request of a client it is
 * added to. sessionStore is the analytics session the requests belong to.
 */
class RequestHeaderProvider(
    private val headers: () -> RequestHeaders,
    val sessionStore: SessionStore
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        headers().values.forEach { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }
}
