/*
 * Sends API requests, shares one running request per URL within a request set, and parses replies.
 * fetchHello turns a host and name-to-values pairs into a RenviTro query and passes its rawQuery
 * to getOrCreateRequestDeferred. That method runs the call through ApiRequestRunner in the given
 * scope. parseApiResponse splits a reply into a status part and, on success only, endpoint data.
 */
package api.sequencer

import app.errors.toApiError
import app.renvitro.RenviTroImpl
import app.renvitro.RenviTroCreator
import app.urls.AppLinks
import app.util.parseJsonTree
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.launch

class ApiRequests(
    private val apiRequestRunner: ApiRequestRunner,
    private val scope: CoroutineScope,
) {

    /**
     * Each lazy set is one request group, created on first use; fetchHello uses helloRequestSet,
     * so a new hello URL cancels that group's older pending request.
     */
    private val helloRequestSet: Lazy<MutableSet<RequestUrlAndRequestDeferred>> = lazy { mutableSetOf() }
    internal val requestSet2: Lazy<MutableSet<RequestUrlAndRequestDeferred>> = lazy { mutableSetOf() }
    private val requestSet3: Lazy<MutableSet<RequestUrlAndRequestDeferred>> = lazy { mutableSetOf() }
    internal val requestSet4: Lazy<MutableSet<RequestUrlAndRequestDeferred>> = lazy { mutableSetOf() }
    private val requestSet5: Lazy<MutableSet<RequestUrlAndRequestDeferred>> = lazy { mutableSetOf() }
    internal val requestSet6: Lazy<MutableSet<RequestUrlAndRequestDeferred>> = lazy { mutableSetOf() }
    private val requestSet7: Lazy<MutableSet<RequestUrlAndRequestDeferred>> = lazy { mutableSetOf() }

    internal fun addHeaders(
        renviTro: RenviTroImpl,
        headers: Map<String, List<String>>
    ) {
        // Each value becomes its own query parameter, so "a" to ["1","2"] adds a twice. When
        // AppLinks.nullIfEmpty yields null, the name is added once with a null value.
        headers.forEach { (headerKey, headerValues) ->
            val values = AppLinks.nullIfEmpty(headerValues) as List<String>?
            when {
                values != null -> {
                    values.forEach {
                        renviTro.addQueryParam(headerKey, it)
                    }
                }
                else -> {
                    renviTro.addQueryParam(headerKey, null)
                }
            }
        }
    }

    suspend fun fetchHello(
        hostname: String,
        headers: Map<String, List<String>>
    ): String {

        // Only one trailing slash is dropped, so "host/" and "host" both give
        // "host/kurogo/hello.json".
        val hostnameOrEmpty = hostname.removeSuffix("/")
        val fetchPath = hostnameOrEmpty + "/kurogo/hello.json"

        val renviTro = RenviTroCreator.create(fetchPath)!!

        addHeaders(renviTro, headers)

        // This string is both the key used to share requests and the URL requested; the !! here
        // and above throws if it is null.
        val requestUrl = renviTro.rawQuery!!

        return getOrCreateRequestDeferred(requestUrl, helloRequestSet.value)
    }

    /**
     * Trace: A asks for url1 and starts d1; B asks for url2, so d1 is cancelled and A's await
     * throws CancellationException; C asks for url2 while d2 runs and awaits d2 too.
     */
    internal suspend fun getOrCreateRequestDeferred(
        requestUrl: String,
        requestSet: MutableCollection<RequestUrlAndRequestDeferred>
    ): String {

        // Reuse a still running request for the same URL, otherwise start a new one.
        val deferred =
            synchronized(requestSet) {
                val undeferred = findDeferredForUrl(requestUrl, requestSet)
                val deferred = undeferred ?: run {
                    val deferred = CompletableDeferred<String>()
                    // The launched coroutine is a separate job in scope, so cancelling the
                    // deferred does not stop the call; its later completeWith then has no effect.
                    scope.launch {
                        // A request that throws completes the deferred with its error, so the callers
                        // awaiting it go on (the app switch that follows a failed launch URL is asked).
                        deferred.completeWith(runCatching { apiRequestRunner.httpRequestRunner(requestUrl) })
                    }
                    deferred
                }
                // After every call, the set holds exactly one entry, for the current URL.
                requestSet.clear()
                requestSet.add(RequestUrlAndRequestDeferred(requestUrl, deferred))
                deferred
            }

        return deferred.await()
    }

    private fun findDeferredForUrl(requestUrl: String, requestSet: MutableCollection<RequestUrlAndRequestDeferred>): CompletableDeferred<String>? {

        synchronized(requestSet) {
            val requestUrlAndDeferred = requestSet.firstOrNull { it.requestUrl == requestUrl }

            // A completed or cancelled entry for the same URL is not reused.
            val activeDeferred = if (requestUrlAndDeferred?.deferred?.isActive == true) requestUrlAndDeferred else null

            // Every other pending request is cancelled.
            requestSet.filter { it != activeDeferred }.forEach { p -> p.deferred.cancel() }

            return activeDeferred?.deferred
        }
    }

    internal data class RequestUrlAndRequestDeferred(
        val requestUrl: String,
        val deferred: CompletableDeferred<String>
    )

    data class MessagingRequestParams(
        val messagingModuleId: String,
        val deviceToken: String?,
        val appId: String?,
        val deviceId: String?,
        val passKey: String?
    ) {
        companion object MessagingRequestParamsMapper {
            /**
             * Only non-null fields become entries, each a one-element list; platform is always
             * added and messagingModuleId never is. Example: deviceToken "t" with the rest null
             * gives device_token ["t"] and platform ["android"].
             */
            fun toMap(params: MessagingRequestParams): Map<String, List<String>> {
                val map = mutableMapOf<String, List<String>>()
                params.deviceToken?.let { map["device_token"] = listOf(it) }
                params.appId?.let { map["app_id"] = listOf(it) }
                params.deviceId?.let { map["device_id"] = listOf(it) }
                params.passKey?.let { map["pass_key"] = listOf(it) }
                map["platform"] = listOf("android")
                return map
            }
        }
    }

    /**
     * An error object outranks success fields, and parse exceptions become Error; exceptions from
     * getEndpointApiResponse are not caught here.
     */
    fun <EndpointApiResponseType> parseApiResponse(
        responseJson: String,
        getEndpointApiResponse: (String) -> EndpointApiResponseType,
    ): ApiResponse<EndpointApiResponseType?> {

        val generalApiResponse: GeneralApiResponse = try {
            val node = parseJsonTree(responseJson)
            GeneralApiResponse.parseError(node)
                ?: GeneralApiResponse.parseSuccess(node)
        } catch (e: Exception) {
            GeneralApiResponse.Error(toApiError(e))
        }

        val endpointDataResponse = run {
            // The mapper gets the raw string, not the parsed node.
            val endpointApiResponse = if (generalApiResponse is GeneralApiResponse.Success) getEndpointApiResponse(responseJson) else null
            endpointApiResponse
        }

        return ApiResponse(
            generalApiResponse = generalApiResponse,
            endpointDataResponse = endpointDataResponse
        )
    }
}

/** The hello API of the site at [hostname]. */
internal fun helloPath(hostname: String) = hostname.removeSuffix("/") + "/kurogo/hello.json"
