/*
 * Clears the owner's pending root URL when invoked on a login response.
 */
package app.content

import api.sequencer.LoginApiResponse

class ResetInitializerLambda(
    private val owner: Modo4ContentInitializer,
) {
    suspend operator fun LoginApiResponse.invoke() {
        owner.pendingRootUrl = null
    }
}
