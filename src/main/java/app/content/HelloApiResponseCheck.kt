package app.content

import api.sequencer.HelloResponse
import app.auth.ExpectedAppUrl

/**
 * Checks a hello response's app URL against the expected app URL.
 * The result is true when no expected app URL is set.
 */
class HelloApiResponseCheck(
    private val helloApiResponse: ExpectedAppUrl?
) {
    suspend operator fun invoke(response: HelloResponse): Boolean {
        return helloApiResponse?.let {
            // Plain equality of the two values, with no normalisation.
            response.appUrl == helloApiResponse.value
        } ?: true
    }
}
