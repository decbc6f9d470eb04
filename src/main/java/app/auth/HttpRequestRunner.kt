package app.auth

import okhttp3.Headers as u_2
import okhttp3.Request as a0_2
import okhttp3.Response as d0_2
import okhttp3.internal.connection.RealCall as e_2
import kotlinx.coroutines.suspendCancellableCoroutine

class HttpRequestRunner {
    /**
     * Suspends until the callback fires. The built request goes through the shared client, or
     * through enqueueFromNetwork when forceNetwork is set.
     */
    suspend fun sendRequest(requestParams: HttpRequestParams): d0_2 {

        return suspendCancellableCoroutine { continuation ->
            val callback = ContinuationCallback(continuation)
            val builder = a0_2.Builder()
            builder.url(requestParams.requestUrl)
            builder.method(requestParams.method, null)

            requestParams.headers?.let { headers ->
                // Names and values alternate; both are trimmed and validated before use.
                // Two slots per header, name then value; e.g. {"Accept": "json"} fills ["Accept",
                // "json"].
                val namesAndValues = Array(headers.size * 2) { "" }
                var index = 0
                for ((key, value) in headers) {
                    val name = key.trim()
                    val trimmedValue = value.trim()
                    namesAndValues[index] = name
                    namesAndValues[index + 1] = trimmedValue
                    index += 2
                }
                builder.headers(u_2.headersOf(*namesAndValues))
            }
            // Is given the builder, not the request, so it has to run before builder.build().
            HttpClients.prepareRequest(builder)
            val request = builder.build()

            if (!requestParams.forceNetwork) {
                (HttpClients.getClient().newCall(request) as e_2).enqueue(callback)
            }
            else {
                HttpClients.enqueueFromNetwork(
                    request,
                    callback,
                )
            }
        }
    }
}
