package welbemex.kurogo.http

import app.functions.ThunkFunction
import app.renvitro.RenviTro
import okhttp3.Interceptor
import okhttp3.Response
import welbemex.kurogo.request.RequestHeaderProvider

/**
 * The app-wide hooks of the HTTP layer: the provider of the request headers, and the callbacks
 * that receive login redirects, response headers and kgobridge traffic.
 */
object KurogoHttp {
    @JvmStatic
    var requestHeaderProvider: RequestHeaderProvider? = null

    @JvmStatic
    val callbacks = Callbacks()

    /** The redirect's URL is absolute, so it needs no app or base URL to resolve. */
    private val NONE = ThunkFunction<String?> { null }

    class Callbacks {
        var redirectToLogin: (RenviTro) -> Unit = {}
        var responseHeadersHandler: (Map<String, List<String>>?) -> Unit = {}
        var kgoBridgeCallbacks: KgoBridgeCallbacks? = null
    }

    /**
     * Adds the app's request headers and hands every response's headers to the current handler.
     * Added to a client with addNetworkInterceptor, so it sees each redirect.
     */
    @JvmField
    val interceptor = Interceptor { chain ->
        val response: Response = requestHeaderProvider?.intercept(chain) ?: chain.proceed(chain.request())
        callbacks.responseHeadersHandler(response.headers.toMultimap())
        // A redirect to a sign-in page goes to the app's sign-in instead of the page.
        val location = response.header("Location")?.let { response.request.url.resolve(it) }?.toString()
        if (response.isRedirect && location != null && location.contains("_kgologin_action")) {
            callbacks.redirectToLogin(RenviTro(location, NONE, NONE, NONE))
        }
        response
    }
}
