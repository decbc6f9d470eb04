/*
 * For each successful response, waits for the first value of authResults and uses that result's
 * value to send a hello request without headers to the callback.
 */
package api.sequencer

import kotlinx.coroutines.flow.first

class ResultTransform(private val callback : suspend (EndpointDataResponse<HelloResponse>) -> Unit, private val client: ApiSequencer) : suspend (GeneralApiResponse.Success) -> Unit {
    override suspend operator fun invoke(success: GeneralApiResponse.Success) {
        client.siteRepository.authResults.first().value().let {
            HelloStatusCoroutine.doHelloRequestNoHeaders(callback, client, it)
        }
    }
}
