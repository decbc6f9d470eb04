/*
 * Marks a hello as in progress, then uses the given auth result's value to send a hello request
 * without headers to the callback.
 */
package api.sequencer

import app.auth.AuthResult

class ResponseHandler(private val apiSequencer: ApiSequencer, private val collector : suspend (EndpointDataResponse<HelloResponse>) -> Unit) {
    suspend operator fun invoke(input: AuthResult) {
        apiSequencer.helloInProgress.value = true
        input.value()
            .let {
                HelloStatusCoroutine.doHelloRequestNoHeaders(collector, apiSequencer, it)
            }
    }
}
