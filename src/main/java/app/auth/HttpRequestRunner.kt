package app.auth

import ca.a0_2
import ca.d0_2
import ca.u_2
import app.network.connection.e_2
import kotlinx.coroutines.suspendCancellableCoroutine

class HttpRequestRunner {
    /**
     * Suspends until the callback fires. The built request goes through the shared client, or
     * through enqueueFromNetwork when forceNetwork is set.
     */
    suspend fun sendRequest(requestParams: HttpRequestParams): d0_2 {

        return suspendCancellableCoroutine { continuation ->
            val callback = ContinuationCallback(continuation)
            val builder = a0_2.a_2()
            builder.h(requestParams.requestUrl)
            builder.e(requestParams.method, null)

            requestParams.headers?.let { headers ->
                // Names and values alternate; both are trimmed and validated before use.
                val headersCompanion = u_2.k
                // Two slots per header, name then value; e.g. {"Accept": "json"} fills ["Accept",
                // "json"].
                val namesAndValues = Array(headers.size * 2) { "" }
                var index = 0
                for ((key, value) in headers) {
                    val name = key.trim()
                    val trimmedValue = value.trim()
                    headersCompanion.a(name)
                    headersCompanion.b(trimmedValue, name)
                    namesAndValues[index] = name
                    namesAndValues[index + 1] = trimmedValue
                    index += 2
                }
                builder.d(u_2(namesAndValues))
            }
            // Is given the builder, not the request, so it has to run before builder.a().
            HttpClients.prepareRequest(builder)
            val request = builder.a()

            if (!requestParams.forceNetwork) {
                (HttpClients.getClient().a(request) as e_2).e(callback)
            }
            else {
                HttpClients.enqueueFromNetwork(
                    request = request,
                    callback = callback,
                )
            }
        }
    }
}
