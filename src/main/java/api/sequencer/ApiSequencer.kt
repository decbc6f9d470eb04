package api.sequencer

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import welbemex.kurogo.platform.PlatformServices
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
import app.auth.AuthResult
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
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
import app.urls.AppLinks
import app.config.AppConfig
import resources.ResourceProvider
import app.renvitro.RenviTroCreator
import app.util.getLongOrNull
import app.util.getStringOrNull
import app.util.parseJsonTree
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combineTransform
import login.ContentTitleHolder
import strings.joinPath
import android.net.Uri
import app.auth.AuthCredentials
import app.auth.LaunchUrlMessage
import app.renvitro.RenviTroImpl
import app.errors.ApiErrorInfo
import app.errors.HelloErrorException
import network.isConnected
import welbemex.kurogo.http.KurogoHttp

class ApiSequencer(
    context: Context,
    private val coroutineScope: CoroutineScope,
    private val resourceProvider: ResourceProvider,
    private val apiRequestRunner: ApiRequestRunner,
    private val locationProviderForLocateSite: LocationProviderForLocateSite,
    private val siteRequestRepository: LaunchConfig,
    private val loginUrlWithOptionalOverriddenReturnUrl: Flow<ContentTitleHolder?>,
    internal val newRequests: Flow<HelloRequest>,
    private val pageStateChangeKgoBridgeRenviTro: Flow<BridgeMessage>,
    private val locationFetcher: (LocationFetcherInput, Long) -> LocationFetchResult,
    private val contentRequestErrorHandler: ContentRequestErrorHandler,
    private val requestProvider: () -> ResponseStore,
    private val urlProvider: suspend () -> Unit,
    private val resourceNameProvider: suspend () -> String?) {

    /** The hello whose endpoints the general responses' urls come from; kept by [parse] of each reply. */
    @Volatile internal var latestHello: HelloResponse? = null

    /** The envelope's "unreadMessageCount" of the latest reply or page header that has one. */
    private val unreadCount = MutableStateFlow<Int?>(null)

    private val applicationContext = context.applicationContext
    /**
     * Requests run on the IO dispatcher within coroutineScope, so they are cancelled with it.
     */
    internal val apiRequester by lazy { ApiRequests(apiRequestRunner, coroutineScope + Dispatchers.IO) }
    private val preferences by lazy { requestProvider() }
    private val renviTroCapabilities = mapOf("_renvitro_capabilities" to listOf("tab_bar"))
    private val locationRequest by lazy { LocationFetcherInput() }
    /**
     * The location source is created with 5 minutes, which is 300000 ms.
     */
    internal val locationSource by lazy { locationFetcher(locationRequest, 5.minutes.inWholeMilliseconds) }
    /** Requests for the device location, taken by the content shell's LocationRequestHandler. */
    val locationRequests = welbemex.kurogo.location.LocationRequests()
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
            // A page's kgobridge statechange is no site to ask hello of: its hashes reach the flows below
            // as a page header's do. Any other url is asked hello.
            val stateUpdates = StateUpdateCollector(this@ApiSequencer)
            pageStateChangeKgoBridgeRenviTro.collect { message ->
                if (message.url?.startsWith("kgobridge://page/statechange") == true) {
                    stateUpdates.emit(message)
                    _generalApiResponse.value = statusState.value
                } else message.url?.let { requestHello(it, emptyMap()) }
            }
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
            } else {
                helloInProgress.value = false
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

    init {
        coroutineScope.launch {
            // A page's X-Kurogo-Page-UnreadMessageCount header sets the count as a reply's does.
            KurogoHttp.pageHeaders.collect { headers ->
                headers.entries.firstOrNull { it.key.equals("X-Kurogo-Page-UnreadMessageCount", true) }
                    ?.value?.firstOrNull()?.toIntOrNull()?.let { unreadCount.value = it }
            }
        }
        coroutineScope.launch {
            // A hello the site answered with an error (the general response it published) reaches
            // the user through the error handler; its retry hands out the launch url again, which
            // asks its hello again.
            _hello.collect { hello ->
                val error = (_generalApiResponse.value as? GeneralApiResponse.Error)?.kurogoError
                if (hello == null && error != null) coroutineScope.launch {
                    val retry = {
                        siteRequestRepository.updates.replayCache.lastOrNull()?.let { siteRequestRepository.updates.tryEmit(it) }
                        Unit
                    }
                    // Offline, it is asked again once the connection returns, which urlProvider
                    // (the graph's InternetConnectionRequirer) waits for.
                    if (!applicationContext.isConnected) {
                        urlProvider()
                        retry()
                    } else HelloErrorHandler(this@ApiSequencer, HelloErrorException(error, retry))
                }
            }
        }
    }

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
    val tabBarState get() = tabBarItems

    private val _siteConfigJson = channelFlow {
        // Keyed on the url and the configuration's hash, as the menus are on their revision, so a hash
        // changed in a page header or statechange fetches the site configuration again.
        generalApiData.distinctUntilChangedBy { it.siteConfigUrl to it.response.siteConfigApiHash }
            .collectLatest { data -> send(apiRequester.request(data.siteConfigUrl, renviTroCapabilities)) }
    }

    private val _siteConfig = merge(
        _siteConfigJson.filterNotNull()
            .map { parseAndPublish(it, SiteConfigParser).result }
            .filterNotNull()
            .onEach { urlProvider() }
    )

    /** The site configuration; a reset of the app data sets it back to null until the next reply. */
    val siteConfigState = MutableStateFlow<SiteConfigApiResponse?>(null)
        .also { state -> coroutineScope.launch { _siteConfig.collect { state.value = it } } }

    val siteConfig: StateFlow<SiteConfigApiResponse?> = siteConfigState
    val siteConfigResponse get() = siteConfig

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
            // A network reply has its sites and sitegroups under "response", which SitesParser reads;
            // SitesResponseParser reads the stored form, which has them at the top.
            .map { parseAndPublish(it, SitesParser).result }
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
                // another locate-site request to this hello's site, until a newer hello (as after
                // a site switch) cancels it: collectLatest below.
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
        hello.filterNotNull().collectLatest { response ->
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
        // Follows the stored push token as well as the site's data, so a fresh install registers once the
        // device has its push token, which can come after the launch's hello.
        generalApiData.combine(pushTokenChanges) { data, _ -> data }.distinctUntilChangedBy { it.messagingRegistrationUrl }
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
                apiRequester.request(login.url, renviTroCapabilities)!!, login.overriddenReturnUrl)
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
        // joined. The check and the setting are one step under the lock, so of two callers for the
        // same url at the same moment the second always joins the first.
        val request = InFlightHelloRequest(url, CompletableDeferred())
        val inFlight = synchronized(this) {
            currentRequest?.takeIf { it.url == url }.also { if (it == null) currentRequest = request }
        }
        if (inFlight != null) {
            return inFlight.result.await()
        }
        val result = request.result
        val locationParams = locationSource.lastKnownLocation()?.let { getLocationParams(it) } ?: emptyMap()
        val json = try {
            // Map addition lets later keys win, so caller parameters override location parameters,
            // which override the capability entry. For example, a "_renvitro_lat" in parameters
            // replaces the one from the last known location.
            // The site's url is its page; helloPath gives its hello API, kurogo/hello.json, which is
            // asked here and in the retry below.
            apiRequester.request(helloPath(url), renviTroCapabilities + locationParams + parameters)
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
            if (response is GeneralApiResponse.Error && response.kurogoError.code == 9) {
                // The retry uses currentLocation() rather than the last known location used for
                // the first attempt.
                result.complete(doHelloRequestWithLocation(helloPath(url), parameters))
            } else {
                result.complete(json)
            }
        }
        // Cleared only after the result is complete, so later calls for this url start a fresh
        // request. Callers that joined earlier still hold the completed deferred.
        synchronized(this) { if (currentRequest === request) currentRequest = null }
        return request.result.await()
    }

    private suspend fun doHelloRequestWithLocation(url: String?, parameters: Map<String, List<String>>): String? {
        val locationParams = getLocationParams(locationSource.currentLocation())
        return try {
            apiRequester.request(url, renviTroCapabilities + locationParams + parameters)
        } catch (e: Throwable) {
            coroutineScope.launch { contentRequestErrorHandler.handle(e) }
            null
        }
    }

    // "@" stands in for both coordinates when no location was found
    internal fun getLocationParams(location: LocationResult): Map<String, List<String>> {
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

    private val menusJsonCoroutine = FlowCoroutine { menusJsonCoroutine(it) }
    internal val helloStateFlow = hello

    private suspend inline fun menusJsonCoroutine(collector: SendChannel<String>) {
        // collectLatest cancels the block still running for an older hello state, so only the
        // newest state goes on to issue a menus request.
        helloStateFlow.collectLatest { hello ->
            val requester = getApiRequester()

            val baseUrl = hello!!.baseUrl

            // The explicit menus endpoint wins over the path derived from baseUrl. If both are
            // missing, the menus URL cannot be built and this throws.
            val menusUrl = hello.apiEndpoints?.menus
                ?: baseUrl?.let { joinPath(it, "/kurogo/menus.json") }
                ?: throw IllegalArgumentException()

            val renviTro = RenviTroCreator.create(menusUrl)
            val deferred = requester.getOrCreateRequestDeferred(renviTro, requester.requestSet2())

            collector.send(deferred)
        }
    }

    @Suppress("UNUSED_VARIABLE")
    inner class ApiCallFlow(
        private val upstream: Flow<String>
    ) : Flow<Unit> {
        override suspend fun collect(collector: FlowCollector<Unit>) {
            // Upstream suspends in emit until each fetch completes, so requests run one at a time
            // and in upstream order.
            upstream.collect(ApiCallFlowCollector(collector))
        }

        inner class ApiCallFlowCollector(
            private val collector: FlowCollector<Unit>
        ) : FlowCollector<String> {
            override suspend fun emit(value: String) {
                val parser: (String) -> Unit = StringChecker

                val (gar, edr) = fetchAndPublish(value, parser)

                collector.emit(edr)
            }
        }
    }

    inner class ResolveUrlFlow(
        private val upstream: Flow<ContentTitleHolder>
    ) : Flow<LoginResponseJsonWithOptionalOverriddenReturnUrl?> {
        override suspend fun collect(collector: FlowCollector<LoginResponseJsonWithOptionalOverriddenReturnUrl?>) {
            upstream.collect(ResolveUrlFlowCollector(collector))
        }

        inner class ResolveUrlFlowCollector(
            private val collector: FlowCollector<LoginResponseJsonWithOptionalOverriddenReturnUrl?>
        ) : FlowCollector<ContentTitleHolder> {
            override suspend fun emit(value: ContentTitleHolder) {
                val data = requestRunner.resolveUrl(value.url)
                // A URL that fails to resolve is still forwarded as a null element instead of
                // being dropped, so downstream sees every upstream item.
                val response = data?.let { LoginResponseJsonWithOptionalOverriddenReturnUrl(it, value.title) }
                collector.emit(response)
            }
        }
    }

    inner class ResolveEntryFlow(
        private val upstream: Flow<LoginResponseJsonWithOptionalOverriddenReturnUrl?>
    ) : Flow<LoginApiResponse?> {
        override suspend fun collect(collector: FlowCollector<LoginApiResponse?>) {
            upstream.collect(ResolveEntryFlowCollector(collector))
        }

        inner class ResolveEntryFlowCollector(
            private val collector: FlowCollector<LoginApiResponse?>
        ) : FlowCollector<LoginResponseJsonWithOptionalOverriddenReturnUrl?> {
            override suspend fun emit(value: LoginResponseJsonWithOptionalOverriddenReturnUrl?) {
                // The overridden return URL is handed to the login parser as its title argument.
                val title = value?.overriddenReturnUrl

                val edr = value?.loginJson?.let { json ->
                    val priorResponse = helloState.value as? GeneralApiResponse.Success
                    // This must be read before fetchAndPublish so that it captures the hashes from
                    // before this login. A non-Success state gives null here.
                    val priorValues = priorResponse?.let { (it.deployHash to it.stateHash) }

                    val (gar, edr) = fetchAndPublish(json, parseLoginResponse(json, title))

                    // A non-Success result gives null here. So a failed login after a non-Success
                    // prior state leaves activeLogin as it was, since null equals null.
                    val newResponse = gar as? GeneralApiResponse.Success
                    val newValues = newResponse?.let { (it.deployHash to it.stateHash) }

                    // The active login is only replaced when the response hashes changed
                    if (priorValues != newValues) {
                        activeLogin = edr as LoginApiResponse?
                    }

                    edr
                }

                // A null upstream value or a missing loginJson emits null without any fetch.
                collector.emit(edr as LoginApiResponse?)
            }
        }
    }

    inner class RegisterFlow(
        private val upstream: Flow<String>
    ) : Flow<MessagingRegistrationApiResponse> {
        override suspend fun collect(collector: FlowCollector<MessagingRegistrationApiResponse>) {
            upstream.collect(RegisterFlowCollector(collector))
        }

        inner class RegisterFlowCollector(
            private val collector: FlowCollector<MessagingRegistrationApiResponse>
        ) : FlowCollector<String> {
            override suspend fun emit(value: String) {
                val (gar, edr) = fetchAndPublish(value, ParseRegisterResponse)

                collector.emit(edr)
            }
        }
    }

    class CombineResponsesFlow(
        private val flows: Array<Flow<GeneralApiResponse.Success>>
    ) : Flow<Unit> {
        override suspend fun collect(collector: FlowCollector<Unit>) {
            // Emits Unit only once every flow has produced a value, then again on each later value
            // from any of them.
            combineTransform(*flows) { emit(Unit) }.collect(collector)
        }
    }

    class ResponseFlow(
        private val upstream: Flow<GeneralApiResponse.Success>
    ) : Flow<GeneralApiResponse.Success> {
        override suspend fun collect(collector: FlowCollector<GeneralApiResponse.Success>) {
            upstream.collect(collector)
        }
    }

    private object ResponseDataMapper : (GeneralApiResponse.Success) -> Any? {
        override fun invoke(response: GeneralApiResponse.Success): Any? {
            return response.navigationMenuApiHash
        }
    }

    private object ResponseMetaMapper : (GeneralApiResponse.Success) -> Any? {
        override fun invoke(response: GeneralApiResponse.Success): Any? {
            return response.userMenuApiHash
        }
    }

    object ParseMenusResponse : (String) -> MenusApiResponse {
        override fun invoke(jsonString: String): MenusApiResponse {
            val element = parseJsonTree(jsonString)
            // Validation runs on the whole tree before "response" is read.
            UnexpectedCommandException.validator.validate(element, "menus")

            val responseObject = element["response"]
            // A missing "response" object yields an empty MenusApiResponse instead of an error.
            return responseObject?.let { MenusApiResponse.parse(it) }
                ?: MenusApiResponse(null, null)
        }
    }

    object ParseRegisterResponse : (String) -> MessagingRegistrationApiResponse {
        override fun invoke(jsonString: String): MessagingRegistrationApiResponse {
            val element = parseJsonTree(jsonString)
            UnexpectedCommandException.validator.validate(element, "register")

            val responseObject = element["response"]
            return MessagingRegistrationApiResponse(
                deviceId = responseObject.getStringOrNull("device_id"),
                passKey = responseObject.getStringOrNull("pass_key"),
                messagingUrl = responseObject.getStringOrNull("messaging_url"),
                appId = responseObject.getStringOrNull("app_id"),
                targetType = responseObject.getStringOrNull("target_type"),
                token = responseObject.getStringOrNull("token"),
                tokenExpires = responseObject.getLongOrNull("token_expires")
            )
        }
    }

    // Members the helper files (StatusFetchJob, ResultCollector, HeadersCollector, saveHashes,
    // fetchSites, UnregisterCollector...) and the flows above use.

    /** The general part of the latest reply, as published by every parse. */
    internal val helloState get() = _generalApiResponse

    /** Hashes changed by page/statechange bridge messages; each change asks for a new hello. */
    internal val statusState = MutableStateFlow<GeneralApiResponse>(GeneralApiResponse.Success(null, null, null, null, null))

    internal val apiResponses get() = _generalApiResponse.filterIsInstance<GeneralApiResponse.Success>()
    internal val preferencesRepository get() = preferences
    internal val messagingState get() = messagingRegistration
    internal val requestRunner get() = apiRequestRunner
    internal val errorHandler get() = contentRequestErrorHandler
    internal val siteRepository = SiteRepository()
    internal var activeLogin: LoginApiResponse? = null

    /** A reply parsed as [parseReply] does; its hello and unread count are kept for [latestHello] and [unreadCountFlow]. */
    private fun <T> ApiRequests.parse(json: String, parser: (String) -> T): ParsedResponse<T> =
        parseReply(json, parser).also { noteReply(json, it.result) }

    private fun noteReply(json: String, result: Any?) {
        if (result is HelloResponse) latestHello = result
        runCatching { json.parseJsonTree()["unreadMessageCount"]?.asText()?.toIntOrNull() }.getOrNull()
            ?.let { unreadCount.value = it }
    }

    // The flows the content shell reads.
    val flow get() = hello
    val unreadCountFlow: Flow<Int?> get() = unreadCount
    val menusAccessor get() = menus.map { it?.userMenuApiResponse }
    val menusUpdater get() = menus.map { it?.navigationMenuApiResponse }
    val siteConfigFlow get() = siteConfig

    private val GeneralApiResponse.Success.data: GeneralApiData?
        get() = latestHello?.let { GeneralApiData(it, this, preferences.get("messagingRegistrationResponseJson", MessagingRegistrationResponseReader)) }

    fun getApiRequester() = apiRequester

    /**
     * Asks the messaging module to unregister this device with the registration held here (its
     * token the credentials), which a reset of the stored data leaves.
     */
    fun unregister() = coroutineScope.launch {
        messagingRegistration.value?.token?.let { UnregisterFlow(flowOf(AuthCredentials(it)), this@ApiSequencer).collect {} }
    }

    /** Fetches [url], publishes its general response and returns it with the endpoint's result. */
    internal suspend fun <T> fetchAndPublish(url: String, parser: (String) -> T): Published<T> {
        val json = apiRequester.request(url, renviTroCapabilities).orEmpty()
        return Published(parseAndPublish(json, StringChecker).response, parser(json))
    }

    /** The login reply parser; [title] is the overridden return url that replaces the reply's own. */
    private fun parseLoginResponse(json: String, title: String?): (String) -> LoginApiResponse = { reply ->
        LoginResponseParser(reply).let { if (title != null) it.copy(returnUrl = title) else it }
    }

    /** A hello for the site's url with [parameters], handed to [collector] as done or failed. */
    internal suspend fun helloFor(parameters: Map<String, List<String?>>, collector: suspend (EndpointDataResponse<HelloResponse>) -> Unit) {
        val json = requestHello(siteRequestRepository.baseUrl, parameters.withoutNullValues())
        val hello = json?.let { parseAndPublish(it, HelloResponseParser).result }
        collector(if (hello != null) Done(hello) else EndpointDataFailed())
    }

    inner class SiteRepository {
        /** Sign-in results; not signed in until one is published. */
        val authResults = MutableStateFlow(AuthResult(null))

        /** Where the page interceptor reports the newer shell's revalidated pages. */
        val pageChannels = app.auth.PageChannels()

        /**
         * The new content of the latest page that changed on the server since it was cached, kept as
         * one update: a page served from the cache is revalidated while it loads, so the page's web
         * view model, made after the update came, still takes it (once).
         */
        val updatedContentMessages = pageChannels.contentChannel.flow.map { app.auth.PageUpdate(it) }.stateIn(coroutineScope, SharingStarted.Eagerly, null)

        /**
         * The latest update notice of each page url, kept until a web view model of that page takes it
         * (once): the notice for a page opened again while it shows can come before its new view model listens.
         */
        val updatedContentNotices = pageChannels.updateChannel.flow
            .runningFold(emptyMap<String, zallerex.ConsumableEvent<app.auth.UpdatedContentMessageRequest>>()) { kept, notice -> kept + (notice.baseUrl to zallerex.ConsumableEvent(notice)) }
            .stateIn(coroutineScope, SharingStarted.Eagerly, emptyMap())
    }

    data class Published<T>(val response: GeneralApiResponse?, val result: T)

    /**
     * The request urls a general response leads to, from the hello's endpoints and base url, and the device's
     * stored messaging [registration].
     */
    data class GeneralApiData(val hello: HelloResponse, val response: GeneralApiResponse.Success,
                              val registration: MessagingRegistrationApiResponse?) {
        val menusUrl get() = hello.apiEndpoints?.menus ?: hello.baseUrl?.let { joinPath(it, "/kurogo/menus.json") }
        val menusRevision get() = response.navigationMenuApiHash to response.userMenuApiHash
        val siteConfigUrl get() = hello.apiEndpoints?.siteConfig ?: hello.baseUrl?.let { joinPath(it, "/kurogo/siteconfig.json") }
        val sitesUrl get() = hello.baseUrl?.let { joinPath(it, "/kurogo/sites.json") }
        /**
         * The hello's registration endpoint with this device's parameters, as UnregisterCollector gives the
         * unregister one: the push token the app stored, the app id, and the stored registration's device id
         * and pass key. As in the older shell, none without a messaging channel or a push token.
         */
        val messagingRegistrationUrl: String?
            get() {
                val token = AppConfig.loadGlobalString(PlatformServices.TOKEN_KEY) ?: return null
                val params = ApiRequests.MessagingRequestParams(AppLinks.findMessagingChannelId(hello) ?: return null,
                    token, AppConfig.getAppPackage(), registration?.deviceId, registration?.passKey)
                return hello.apiEndpoints?.registerDevice?.let { url -> Uri.parse(url).buildUpon().apply {
                    ApiRequests.MessagingRequestParams.toMap(params).forEach { (key, values) -> values.forEach { appendQueryParameter(key, it) } }
                }.build().toString() }
            }
    }

    companion object {
        fun removeNullValues(sequencer: ApiSequencer, map: Map<String, List<String?>>) =
            with(sequencer) { map.withoutNullValues() }
    }
}

// What ApiSequencer's flows call on the request, reply, runner and launch classes.

/** A signal at collection and at each change of the push token kept in the global preferences. */
private val pushTokenChanges = callbackFlow {
    val preferences = AppConfig.getGlobalPrefs()
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> if (key == PlatformServices.TOKEN_KEY) trySend(Unit) }
    preferences.registerOnSharedPreferenceChangeListener(listener)
    send(Unit)
    awaitClose { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
}

/** Fetches [url] with [parameters] added as query parameters; null without a url. */
internal suspend fun ApiRequests.request(url: String?, parameters: Map<String, List<String>>): String? {
    val renviTro = url?.createRenviTro() ?: return null
    addHeaders(renviTro, parameters)
    // A set of its own: requests to different endpoints must not cancel each other.
    return getOrCreateRequestDeferred(renviTro.rawQuery!!, mutableSetOf())
}

internal suspend fun ApiRequests.getOrCreateRequestDeferred(
    renviTro: RenviTroImpl?,
    requestSet: MutableCollection<ApiRequests.RequestUrlAndRequestDeferred>
): String = getOrCreateRequestDeferred(renviTro!!.rawQuery!!, requestSet)

/** An empty body (no reply, which the runner reported) is an error; Jackson reads it as a missing node, which parsed as a success. */
internal fun <T> ApiRequests.parseReply(json: String, parser: (String) -> T): ParsedResponse<T> =
    if (json.isEmpty()) ParsedResponse(GeneralApiResponse.Error(ApiErrorInfo(0, "", "")), null)
    else parseApiResponse(json, parser).let { ParsedResponse(it.generalApiResponse, it.endpointDataResponse) }

internal fun ApiRequests.requestSet2() = requestSet2.value
internal fun ApiRequests.requestSet4() = requestSet4.value
internal fun ApiRequests.unregisterRequestSet() = requestSet6.value

/** The reply body; an empty body when the runner got none, which then parses as an error. */
internal suspend fun ApiRequestRunner.httpRequestRunner(url: String): String = run(url).orEmpty()

/** [url] made absolute against the site; null when it is no url. */
internal fun ApiRequestRunner.resolveUrl(url: String): String? = runCatching { RenviTroCreator.create(url)?.uri?.toString() }.getOrNull()

/** An api request goes out as a plain GET of its url. */
internal suspend fun app.auth.HttpRequestRunner.sendRequest(request: app.auth.HttpRequest) =
    sendRequest(app.auth.HttpRequestParams(request.url))

val GeneralApiResponseParser: (String) -> GeneralApiResponse? = GeneralApiResponseReader

/** The request url without its query; the query is in [parameters]. */
val HelloRequest.url: String get() = uri.substringBefore('?')

val HelloRequest.parameters: Map<String, List<String?>>
    get() = Uri.parse(uri).let { u -> u.queryParameterNames.associateWith { u.getQueryParameters(it) } }

internal val LaunchConfig.preferences get() = prefs
val LaunchConfig.siteRequests get() = flow
/** The site a site request asks for, whose hello it gets: its base url (url() is the page to open there). */
val LaunchUrlMessage.url get() = baseUrl

/** A login url's title is the return url that overrides the login reply's. */
val ContentTitleHolder.overriddenReturnUrl get() = title

val MenusApiResponse.items get() = navigationMenuApiResponse?.menuSections

/** The menus reply's tab bar: its navigation menu, which the tab bar controller shows. */
val MenusApiResponse.tabBar: NavigationMenuApiResponse? get() = navigationMenuApiResponse

/** Hello requests for the helper jobs, their results handed to a collector. */
object HelloStatusCoroutine {
    /** The credentials travel in the session cookies, so the request carries no extra parameters. */
    suspend fun doHelloRequestNoHeaders(
        collector: suspend (EndpointDataResponse<HelloResponse>) -> Unit,
        apiSequencer: ApiSequencer,
        credentials: AuthCredentials?
    ) = apiSequencer.helloFor(emptyMap(), collector)
}

internal suspend fun helloRequestWithHeaders(
    collector: suspend (EndpointDataResponse<HelloResponse>) -> Unit,
    headers: Map<String, List<String>>,
    apiSequencer: ApiSequencer
) = apiSequencer.helloFor(headers, collector)

internal suspend fun helloRequestCoroutine(
    apiSequencer: ApiSequencer,
    collector: suspend (EndpointDataResponse<HelloResponse>) -> Unit
) = apiSequencer.helloFor(emptyMap(), collector)
