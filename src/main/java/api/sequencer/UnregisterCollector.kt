package api.sequencer

import app.auth.AuthCredentials
import app.urls.AppLinks
import kotlinx.coroutines.flow.FlowCollector

/**
 * This implements the request for the unregister API be called. Each emitted auth credentials
 * triggers a request on the unregister API endpoint.
 * @param collector receives the unregister API response.
 * @param state the [ApiSequencer] holding the current state.
 */
internal class UnregisterCollector(
    private val collector: FlowCollector<String>,
    private val state: ApiSequencer,
) : FlowCollector<AuthCredentials> {
    override suspend fun emit(jwt: AuthCredentials) {

        // Without a hello response, nothing is requested or emitted.
        val hello = state.helloStateFlow.value
        if (hello != null) {
            // The registration ID and passkey are taken from the messaging registration.
            // If there is no messaging channel id then we are unable call messaging api
            val messagingChannelId = AppLinks.findMessagingChannelId(hello)
            val messagingRegistration = state.messagingState.value
            // Without a channel id, msgParams stays null and the request below is skipped.
            val msgParams = messagingChannelId?.let {
                ApiRequester.MessagingRequestParams(
                    messagingChannelId = messagingChannelId,
                    deviceToken = null,
                    userChannels = null,
                    deviceId = messagingRegistration?.deviceId,
                    passKey = messagingRegistration?.passKey,
                )
            }

            val baseUrl = hello.baseUrl
            if (baseUrl != null && msgParams != null) {
                val apiRequester = state.apiRequester

                // An endpoint from the hello response takes precedence; otherwise the URL is built
                // from the base URL and channel id.
                val renviTro = (hello.apiEndpoints?.unregisterDevice
                    ?: "$baseUrl/${msgParams.messagingChannelId}/unregister.json")
                    .createRenviTro()

                apiRequester.addHeaders(
                    renviTro,
                    ApiRequester.MessagingRequestParams.paramsMapper.toMap(msgParams),
                )

                // The raw query keys getOrCreateRequestDeferred, so identical parameters map to
                // the same request.
                val rawQuery = renviTro.rawQuery!!
                // A null result emits nothing downstream.
                apiRequester.getOrCreateRequestDeferred(rawQuery, apiRequester.unregisterRequestSet())
                    ?.let { collector.emit(it) }
            }
        }
    }
}
