package api.sequencer

import android.content.Context
import androidx.core.content.edit
import app.auth.LaunchConfig
import app.renvitro.BridgeMessage
import errors.ContentRequestErrorHandler
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.runningFold
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import location.LocationFetchResult
import location.LocationFetcherInput
import location.LocationProviderForLocateSite
import location.LocationResult
import api.sequencer.LoginApiResponse
import resources.ResourceProvider

class ApiSequencer(
    context: Context,
    private val coroutineScope: CoroutineScope,
    private val resourceProvider: ResourceProvider,
    private val apiRequestRunner: ApiRequestRunner,
    private val locationProviderForLocateSite: LocationProviderForLocateSite,
    private val siteRequestRepository: LaunchConfig,
    private val loginUrlWithOptionalOverriddenReturnUrl: Flow<LoginApiResponse>,
    private val newRequests: Flow<HelloRequest>,
    private val pageStateChangeKgoBridgeRenviTro: Flow<BridgeMessage>,
    private val locationFetcher: (LocationFetcherInput, Long) -> LocationFetchResult,
    private val contentRequestErrorHandler: ContentRequestErrorHandler,
    private val requestProvider: () -> ResponseStore,
    private val urlProvider: suspend () -> Unit,
    private val resourceNameProvider: suspend () -> String?) {

    private val applicationContext = context.applicationContext
    /**
     * Requests run on the IO dispatcher within coroutineScope, so they are cancelled with it.
     */
    private val apiRequester by lazy { ApiRequests(apiRequestRunner, coroutineScope + Dispatchers.IO) }
    private val preferences by lazy { requestProvider() }
    private val renviTroCapabilities = mapOf("_renvitro_capabilities" to listOf("tab_bar"))
    private val locationRequest by lazy { LocationFetcherInput() }
    /**
     * The location source is created with 5 minutes, which is 300000 ms.
     */
    private val locationSource by lazy { locationFetcher(locationRequest, 5.minutes.inWholeMilliseconds) }
    private var currentRequest: InFlightHelloRequest? = null // Used for storing a request while it is in flight for when it finishes
    private var pendingRequest: PendingRequest? = null

    /**
     * Starts from the stored response so dependent flows have urls before any network call.
     */
    private val _generalApiResponse =
        MutableStateFlow<GeneralApiResponse?>(preferences.get("generalApiResponseKey", GeneralApiResponseReader))

    private val generalApiData = _generalApiResponse
        .map { (it as? GeneralApiResponse.Success)?.data }
        .filterNotNull()

    val generalApiResponse: StateFlow<GeneralApiResponse?> =
        _generalApiResponse.stateIn(coroutineScope, SharingStarted.Eagerly, _generalApiResponse.value)

    init {
        coroutineScope.launch {
            // Only Success data reaches this point, so a Failure does not cause a save.
            generalApiData.collectLatest {
                preferences.put("generalApiResponseKey", _generalApiResponse.value, GeneralApiResponseWriter)
            }
        }
        coroutineScope.launch {
            pageStateChangeKgoBridgeRenviTro.collect { message -> requestHello(message.url, emptyMap()) }
        }
    }

    val pageStateChanges = pageStateChangeKgoBridgeRenviTro.map { it.url }

    val helloInProgress = MutableStateFlow(false)

    private val _helloRequestStatus = channelFlow {
        newRequests.collect { request ->
            helloInProgress.value = true
            val json = requestHello(request.url, request.parameters.withoutNullValues())
            if (json != null) {
                send(RequestSuccess(parseAndPublish(json, HelloResponseParser).result))
            }
        }
    }.onEach { status ->
        if (status is RequestSuccess) {
            helloInProgress.value = false
            preferences.put("helloResponseJson", status.result as HelloResponse?, HelloResponseWriter)
        }
    }

    private val _hello = _helloRequestStatus
        .filterIsInstance<RequestSuccess>()
        .map { it.result as HelloResponse? }
        .onEach { hello ->
            val kurogoUrl = hello?.kurogoUrl
            // A hello without kurogoUrl leaves the stored "KurogoURL" unchanged.
            if (kurogoUrl != null) {
                siteRequestRepository.preferences.edit { putString("KurogoURL", kurogoUrl) }
            }
        }
        .shareIn(coroutineScope, SharingStarted.Eagerly, 1)

    val hello = _hello.stateInScope()

    private val _menusJson = channelFlow {
        // A change to either menusUrl or menusRevision triggers a new menus request. collectLatest
        // cancels a request still running when newer data arrives.
        combine(
            generalApiData.distinctUntilChangedBy { it.menusUrl },
            generalApiData.distinctUntilChangedBy { it.menusRevision }
        ) { updates -> updates.last() }
            .collectLatest { data -> send(apiRequester.request(data.menusUrl, renviTroCapabilities)) }
    }

    private val _menus = merge(
        flow {
            // The stored response is emitted first, so subscribers see data before the network
            // answers.
            val cached = preferences.get("menusResponseJson", MenusResponseReader)
            if (cached != null) {
                emit(cached)
            }
        },
        _menusJson.filterNotNull()
            .map { parseAndPublish(it, MenusResponseParser).result }
            .filterNotNull()
            .onEach { preferences.put("menusResponseJson", it, MenusResponseWriter) }
    )

    val menus = _menus.stateInScope()
    val menuItems = menus.map { it?.items }
    val tabBarItems = menus.map { it?.tabBar }

    private val _siteConfigJson = channelFlow {
        generalApiData.distinctUntilChangedBy { it.siteConfigUrl }
            .collectLatest { data -> send(apiRequester.request(data.siteConfigUrl, renviTroCapabilities)) }
    }

    private val _siteConfig = merge(
        _siteConfigJson.filterNotNull()
            .map { parseAndPublish(it, SiteConfigParser).result }
            .filterNotNull()
            .onEach { urlProvider() }
    )

    val siteConfig = _siteConfig.stateInScope()

    private val _sitesJson = channelFlow {
        generalApiData.distinctUntilChangedBy { it.sitesUrl }
            .collectLatest { data -> send(apiRequester.request(data.sitesUrl, renviTroCapabilities)) }
    }

    private val _sites = merge(
        flow {
            val cached = preferences.get("sitesResponseJson", SitesResponseReader)
            if (cached != null) {
                emit(cached)
            }
        },
        _sitesJson.filterNotNull()
            .map { parseAndPublish(it, SitesResponseParser).result }
            .filterNotNull()
            .onEach { preferences.put("sitesResponseJson", it, SitesResponseWriter) }
    )

    /**
     * Eagerly started, so sites are fetched at construction even without subscribers. Lazily
     * started flows begin at their first subscriber.
     */
    val sites = _sites.stateInScope(SharingStarted.Eagerly)

    private val _locateSiteJson = channelFlow<String?> {
        suspend fun locateWithContinuousGeolocation(response: HelloResponse, parameters: Map<String, List<String>>) {
            if (response.features.any { it.name == "continuous-geolocation" && it.enabled }) {
                // With continuous geolocation enabled, every non-null location update sends
                // another locate-site request. Because collect is used, the next hello is handled
                // only after this location flow ends.
                locationProviderForLocateSite.locations(locationRequest).filterNotNull().collect { location ->
                    send(apiRequester.request(response.locateSiteUrl, renviTroCapabilities + getLocationParams(location) + parameters))
                }
            }
        }

        // This runs once with the hello available when collection starts and sends a locate
        // request using the current location.
        coroutineScope.launch {
            val response = hello.value
            if (response != null) {
                send(doHelloRequestWithLocation(response.locateSiteUrl, emptyMap()))
            }
        }
        hello.filterNotNull().collect { response ->
            locateWithContinuousGeolocation(response, response.locateSiteParameters.withoutNullValues())
        }
    }

    private val _locateSite = merge(
        flow {
            val cached = preferences.get("locateSiteResponseJson", LocateSiteResponseReader)
            if (cached != null) {
                emit(cached)
            }
        },
        _locateSiteJson.filterNotNull()
            .map { parseAndPublish(it, LocateSiteResponseParser).result }
            .filterNotNull()
            .onEach { preferences.put("locateSiteResponseJson", it, LocateSiteResponseWriter) }
    )

    val locateSite = _locateSite.stateInScope()

    private val _messagingRegistrationJson = channelFlow {
        generalApiData.distinctUntilChangedBy { it.messagingRegistrationUrl }
            .collectLatest { data -> send(apiRequester.request(data.messagingRegistrationUrl, renviTroCapabilities)) }
    }

    private val _messagingRegistration = merge(
        flow {
            val cached = preferences.get("messagingRegistrationResponseJson", MessagingRegistrationResponseReader)
            if (cached != null) {
                emit(cached)
            }
        },
        _messagingRegistrationJson.filterNotNull()
            .map { parseAndPublish(it, MessagingRegistrationResponseParser).result }
            .filterNotNull()
            .onEach { preferences.put("messagingRegistrationResponseJson", it, MessagingRegistrationResponseWriter) }
    )

    val messagingRegistration = _messagingRegistration.stateInScope(SharingStarted.Eagerly)

    val siteRequestUrls = siteRequestRepository.siteRequests
        .map { it.url }
        .map { url -> url ?: resourceNameProvider() }

    private val siteHelloJson = siteRequestUrls
        .map { url -> url?.let { requestHello(it, emptyMap()) } }
        .filterNotNull()

    val siteHello = siteHelloJson.stateInScope(SharingStarted.Eagerly)

    private val loginResponseJson = loginUrlWithOptionalOverriddenReturnUrl
        .filterNotNull()
        .map { login ->
            LoginResponseJsonWithOptionalOverriddenReturnUrl(
                apiRequester.request(login.url, renviTroCapabilities), login.overriddenReturnUrl)
        }

    private val loginResponse = loginResponseJson
        .distinctUntilChanged()
        .map { response -> parseAndPublish(response.loginJson, LoginResponseParser).result to response.overriddenReturnUrl }

    val login = loginResponse.stateInScope()

    // Hands out the pending request when a new hello equals the previous one
    val loginWhenNoHelloChange = _hello.filterNotNull()
        .runningFold(OldAndNewHello(null, null)) { hellos, newHello -> OldAndNewHello(hellos.new, newHello) }
        .map { hellos -> if (hellos.old == hellos.new) pendingRequest else null }
        .onEach { pendingRequest = null }
        .filterNotNull()

    private fun <T> Flow<T>.stateInScope(started: SharingStarted = SharingStarted.Lazily): StateFlow<T?> =
        stateIn(coroutineScope, started, null)

    /**
     * Null entries are dropped. A key whose values are all null stays, mapped to an empty list.
     */
    private fun Map<String, List<String?>>.withoutNullValues(): Map<String, List<String>> =
        mapValues { it.value.filterNotNull() }

    private fun <T> parseAndPublish(json: String, parser: (String) -> T): ParsedResponse<T> {
        val parsed = apiRequester.parse(json, parser)
        // Every parsed response, from any endpoint, becomes the current general response. A
        // Success with new urls or a new menus revision therefore starts the requests that depend
        // on it.
        _generalApiResponse.value = parsed.response
        return parsed
    }

    // Requests for the same url share the one in flight
    private suspend fun requestHello(url: String, parameters: Map<String, List<String>>): String? {
        // A caller for the same url waits for the result already being fetched instead of starting
        // a second request. A different url replaces currentRequest, so only the latest url can be
        // joined.
        val inFlight = currentRequest?.takeIf { it.url == url }
        if (inFlight != null) {
            return inFlight.result.await()
        }
        val request = InFlightHelloRequest(url, CompletableDeferred())
        currentRequest = request
        val result = request.result
        val locationParams = locationSource.lastKnownLocation()?.let { getLocationParams(it) } ?: emptyMap()
        val json = try {
            // Map addition lets later keys win, so caller parameters override location parameters,
            // which override the capability entry. For example, a "_renvitro_lat" in parameters
            // replaces the one from the last known location.
            apiRequester.request(url, renviTroCapabilities + locationParams + parameters)
        } catch (e: Throwable) {
            // The handler runs in its own coroutine, so the caller gets null at once without
            // waiting for error handling.
            coroutineScope.launch { contentRequestErrorHandler.handle(e) }
            null
        }
        if (json == null) {
            result.complete(null)
        } else {
            val response = apiRequester.parse(json, GeneralApiResponseParser).response
            // Error code 9: the request is repeated with the current location
            if (response is GeneralApiResponse.Failure && response.error.code == 9) {
                // The retry uses currentLocation() rather than the last known location used for
                // the first attempt.
                result.complete(doHelloRequestWithLocation(url, parameters))
            } else {
                result.complete(json)
            }
        }
        // Cleared only after the result is complete, so later calls for this url start a fresh
        // request. Callers that joined earlier still hold the completed deferred.
        currentRequest = null
        return request.result.await()
    }

    private suspend fun doHelloRequestWithLocation(url: String, parameters: Map<String, List<String>>): String? {
        val locationParams = getLocationParams(locationSource.currentLocation())
        return try {
            apiRequester.request(url, renviTroCapabilities + locationParams + parameters)
        } catch (e: Throwable) {
            coroutineScope.launch { contentRequestErrorHandler.handle(e) }
            null
        }
    }

    // "@" stands in for both coordinates when no location was found
    private fun getLocationParams(location: LocationResult): Map<String, List<String>> {
        val latLong = if (location is LocationResult.Found) {
            LatLong(location.location.latitude.toString(), location.location.longitude.toString())
        } else {
            LatLong("@", "@")
        }
        return mapOf(
            "_renvitro_lat" to listOf(latLong.latitude),
            "_renvitro_lon" to listOf(latLong.longitude))
    }

    data class LatLong(val latitude: String, val longitude: String)

    data class OldAndNewHello(val old: HelloResponse?, val new: HelloResponse?)

    data class LoginResponseJsonWithOptionalOverriddenReturnUrl(val loginJson: String, val overriddenReturnUrl: String?)
}
