package api.sequencer

import app.renvitro.RenviTroCreator
import app.util.getLongOrNull
import app.util.getStringOrNull
import app.util.parseJsonTree
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combineTransform
import login.ContentTitleHolder
import strings.joinPath

class ApiSequencer {
    private val menusJsonCoroutine = FlowCoroutine { menusJsonCoroutine(it) }
    private val helloStateFlow = helloState.asStateFlow()

    private suspend inline fun menusJsonCoroutine(collector: SendChannel<String>) {
        // collectLatest cancels the block still running for an older hello state, so only the
        // newest state goes on to issue a menus request.
        helloStateFlow.collectLatest { hello ->
            val requester = getApiRequester()

            val baseUrl = hello.baseUrl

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
            upstream.collect(MapCollector(collector))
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
}
