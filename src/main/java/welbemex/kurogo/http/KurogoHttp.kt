package welbemex.kurogo.http

import app.renvitro.RenviTro
import kotlinx.coroutines.flow.MutableSharedFlow
import okhttp3.Interceptor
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

    /** The headers of each page response, as the client's PageInterceptor sees them. */
    @JvmStatic
    val pageHeaders = MutableSharedFlow<Map<String, List<String>>>(extraBufferCapacity = 64)

    class Callbacks {
        var redirectToLogin: (RenviTro) -> Unit = {}
        var responseHeadersHandler: (Map<String, List<String>>?) -> Unit = {}
        var kgoBridgeCallbacks: KgoBridgeCallbacks? = null
    }

    /**
     * Adds the app's request headers. Added to a client with addNetworkInterceptor, so it sees each
     * redirect; the client's PageInterceptor hands the responses' headers and login redirects to [callbacks].
     */
    @JvmField
    val interceptor = Interceptor { chain ->
        requestHeaderProvider?.intercept(chain) ?: chain.proceed(chain.request())
    }
}
